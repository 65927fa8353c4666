/*
 * Builds search-result tabs for a magic-indicator navigator; each title is the tab name with its
 * result count appended. The count format and text size are plain fields read only when a title is
 * created, so setCountFormat and setTextSize must be called before the navigator builds its
 * titles. Clicks reach an optional OnSearchTabClickListener with the title view and its index, and
 * the indicator is drawn in the primary color.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welnetro.dynamic.R;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.utils.FormatUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

public class SearchTabAdapter extends CommonNavigatorAdapter {
    private List<SearchResultInfo.TabsBean> tabs;
    private OnSearchTabClickListener tabClickListener;
    private float textSize;
    /**
     * 0, the default, selects the capped "(99+)" style; any other value passes the count to
     * FormatUtils.formatCount.
     */
    private int countFormat;

    public SearchTabAdapter(List<SearchResultInfo.TabsBean> tabs) {
        this.tabs = tabs;
    }

    public void setCountFormat(int countFormat) {
        this.countFormat = countFormat;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        SearchResultInfo.TabsBean tab = tabs.get(index);
        String tabName = tab.getTabName();
        int count = tab.getCount();
        // A count of zero or less leaves the name bare.
        if (count > 0) {
            if (countFormat == 0) {
                // In the capped style a count of 42 gives "Name(42)", while 100 or more gives
                // "Name(99+)".
                if (count < 100) {
                    tabName = tabName + "(" + count + ")";
                } else {
                    tabName = tabName + "(99+)";
                }
            } else {
                // This path applies no 99+ cap; the whole count goes to FormatUtils.formatCount.
                tabName = tabName + "(" + FormatUtils.formatCount(count) + ")";
            }
        }
        titleView.setText(tabName);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // An unset or non-positive size falls back to 14.
        titleView.setTextSize(textSize > 0 ? textSize : 14);
        titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
        // Selection is shown by color as well as by the indicator: text_primary normally,
        // color_primary when selected.
        titleView.setSelectedColor(context.getResources().getColor(R.color.color_primary));
        titleView.setOnClickListener(v -> onTabClicked(titleView, index, v));
        return titleView;
    }

    private void onTabClicked(SimplePagerTitleView view, int index, View v) {
        if (tabClickListener != null) {
            tabClickListener.onTabClick(view, index);
        }
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The geometry matches the partition tab indicator: 3 by 6 dp with 1.5 dp corners, colored
        // color_primary.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(DensityUtils.dpToPx(context, 3.0f));
        indicator.setLineWidth(DensityUtils.dpToPx(context, 6.0f));
        indicator.setRoundRadius(DensityUtils.dpToPx(context, 1.5f));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.color_primary));
        return indicator;
    }

    public void setTextSize(float textSize) {
        // Only titles built after this call pick up the new size.
        this.textSize = textSize;
    }

    public void setOnTabClickListener(OnSearchTabClickListener listener){
        this.tabClickListener = listener;
    }

    public interface OnSearchTabClickListener {
        void onTabClick(View view, int position);
    }
}
