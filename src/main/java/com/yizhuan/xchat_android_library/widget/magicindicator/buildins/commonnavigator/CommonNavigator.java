/*
 * Builds a horizontally scrolling strip from an adapter. Each build throws away all child views,
 * recreates the indicator layer and the title row, and reapplies the remembered selection. A build
 * runs when the adapter is set, when the adapter reports a change, when the navigator is attached
 * to the host, and on notifyDataSetChanged. After each layout the titles' bounds go to the
 * indicator, and page selection updates both the titles and the indicator.
 */
package com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.yizhuan.xchat_android_library.widget.magicindicator.abs.IPagerNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of the adapter's title views with its indicator drawn beneath them.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    /**
     * The last selected page, kept across rebuilds so a new title row shows the same selection.
     */
    private int selected;
    /**
     * The titles share the width equally instead of scrolling.
     */
    private boolean adjustMode;

    /**
     * Rebuilds the whole strip whenever the adapter signals a change.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Returning early stops the same adapter from registering the observer twice.
        if (this.adapter == adapter) {
            return;
        }
        // Unregistering first stops the old adapter from rebuilding this navigator.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter, build removes all views and stops, leaving the navigator empty.
        build();
    }

    /**
     * Takes effect at the next build; it does not change the titles already shown.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * The title view of a tab, or null.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        // Null before the first build or past the last title.
        return titleContainer == null || index >= titleContainer.getChildCount() ? null
                : (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private void build() {
        // Drops the previous scroll view, so the adapter is asked for fresh title and indicator
        // objects.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's title must be a View, or the cast throws.
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode each title gets zero width and weight 1, so 4 titles in a 400 px row
            // get 100 px each; otherwise each keeps its own width and the row scrolls.
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        // An indicator that is not a View still receives bounds and selection, but nothing is
        // added to draw it.
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator layer is added before the titles, so it is drawn behind them.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int width = adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        // Filling the viewport stretches the content to the scroll view's width, which the
        // weighted titles need in order to share it.
        scroll.setFillViewport(adjustMode);
        content.addView(titleContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        scroll.addView(content, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Clamps the remembered page to the new title count: selected 5 with 3 titles gives 2, and
        // 0 titles gives 0.
        onPageSelected(Math.min(selected, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Title positions are in the title row's coordinates, and the indicator layer shares the
        // same content frame, so they map directly onto it.
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null && titleContainer != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View child = titleContainer.getChildAt(i);
                bounds.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            }
            // Runs on every layout, so the indicator redraws once the titles have real sizes.
            indicator.onPositionDataProvide(bounds);
        }
    }

    /**
     * Scroll progress is ignored, so the indicator jumps only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the null check, so a selection made before the first build is applied by
        // build.
        selected = position;
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                // Each title gets its 0-based index and the total count.
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Builds the strip now that it sits in the host.
        build();
    }

    @Override
    public void notifyDataSetChanged() {
        build();
    }
}
