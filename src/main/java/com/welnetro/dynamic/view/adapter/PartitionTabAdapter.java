/*
 * Feeds a magic-indicator navigator with one title per TabInfo, showing its partition name in bold
 * text that grows from 16 to 18 when selected. A short rounded line indicator sits under the
 * selected tab. Tab clicks go through onTabClicked to an optional OnTabClickListener, which
 * receives the title view and its index; the adapter does not switch pages itself, so the listener
 * must do that.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.TabInfo;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.ScalePagerTitleView;

import java.util.List;

public class PartitionTabAdapter extends CommonNavigatorAdapter {

    private List<TabInfo> tabs;
    private OnTabClickListener tabClickListener;

    public PartitionTabAdapter(List<TabInfo> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // The list is read live, so a caller that changes it must also have the navigator refresh.
        return tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScalePagerTitleView titleView = new ScalePagerTitleView(context);
        titleView.setText(tabs.get(index).getPartitionName());
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setNormalTextSize(16);
        titleView.setSelectedTextSize(18);
        // The normal and selected colors are the same, so a selected tab differs only in text
        // size.
        titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
        titleView.setSelectedColor(context.getResources().getColor(R.color.text_primary));
        // index is captured per title, so each click reports the position the view was built for.
        titleView.setOnClickListener(v -> onTabClicked(titleView, index, v));
        return titleView;
    }

    /**
     * The listener gets the title view, the same view the click listener was set on, so v adds
     * nothing.
     */
    private void onTabClicked(ScalePagerTitleView view, int index, View v) {
        if (tabClickListener != null) {
            tabClickListener.onTabClick(view, index);
        }
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // The line is 3 dp tall and 6 dp wide with 1.5 dp round corners, each converted to pixels
        // for the given context.
        indicator.setLineHeight(DensityUtils.dpToPx(context, 3.0f));
        indicator.setLineWidth(DensityUtils.dpToPx(context, 6.0f));
        indicator.setRoundRadius(DensityUtils.dpToPx(context, 1.5f));
        // The line's start follows an accelerating curve and its end a decelerating one (factor 2)
        // while it slides between tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_primary));
        return indicator;
    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.tabClickListener = listener;
    }

    public interface OnTabClickListener{
        void onTabClick(View view, int position);
    }
}
