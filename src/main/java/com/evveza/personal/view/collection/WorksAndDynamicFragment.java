/*
 * Hosts two pages in a ViewPager under a MagicIndicator tab strip and passes one set of arguments
 * to both pages. newInstance stores uid, type and needRefresh in a bundle, and onInitArguments
 * reads them back under the same keys. onFindViews builds the navigator, whose adapter draws one
 * title per entry in titles, then creates a WorksListFragment and a CollectionListFragment with
 * those values and links strip and pager. The titles array drives the tab count, the tab labels
 * and the pager titles, so its order must match the order of the fragment list.
 */
package com.evveza.personal.view.collection;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evveza.personal.R;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.ViewPagerHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorksAndDynamicFragment extends BaseMvpFragment {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Index 0 labels the WorksListFragment page and index 1 the CollectionListFragment page;
     * adding a title without a matching fragment would give a tab with no page.
     */
    private String[] titles = new String[]{"作品", "动态"};
    private long uid;
    private int type;
    private boolean needRefresh;

    /**
     * The uid is stored under "id", not "uid"; onInitArguments reads that same key, so the two
     * must change together.
     */
    public static WorksAndDynamicFragment newInstance(long uid, int type, boolean needRefresh) {
        WorksAndDynamicFragment fragment = new WorksAndDynamicFragment();
        Bundle args = new Bundle(3);
        args.putLong("id", uid);
        args.putInt("type", type);
        args.putBoolean("needRefresh", needRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        uid = bundle.getLong("id");
        type = bundle.getInt("type");
        needRefresh = bundle.getBoolean("needRefresh");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_works_and_dynamic_list;
    }

    @Override
    public void onFindViews() {
        magicIndicator = mView.findViewById(R.id.magic_indicator);
        viewPager = mView.findViewById(R.id.view_pager);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode lets the titles share the strip's width instead of keeping their own widths.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(14);
                // Normal and selected colours are the same, so the selected tab is marked only by
                // the indicator drawn around it.
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_primary));
                // Clicking a title moves the pager to that index; the reverse direction, from
                // swipes to the strip, comes from ViewPagerHelper.bind below.
                simplePagerTitleView.setOnClickListener(view -> onTitleClick(index, view));
                return simplePagerTitleView;
            }

            private void onTitleClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                // With the paint set to STROKE, the rounded shape around the selected title is
                // drawn as an outline in the fill colour set below.
                wrapPagerIndicator.getPaint().setStyle(Paint.Style.STROKE);
                // Sizes are given in dp and converted to pixels for the current screen density, so
                // the shape looks the same on every display.
                wrapPagerIndicator.setRoundRadius(DensityUtils.dip2px(context, 14.0F));
                wrapPagerIndicator.setHorizontalPadding(DensityUtils.dip2px(context, 16.0F));
                wrapPagerIndicator.setVerticalPadding(DensityUtils.dip2px(context, 4.0F));
                wrapPagerIndicator.setFillColor(context.getResources().getColor(R.color.text_primary));
                // The start edge accelerates and the end edge decelerates, so the indicator
                // stretches and then settles as it moves between tabs.
                wrapPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                wrapPagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return wrapPagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Page order must follow the titles array: works first, then the collection list, both
        // built with the same uid, type and needRefresh.
        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(WorksListFragment.newInstance(uid, type, needRefresh));
        fragments.add(CollectionListFragment.newInstance(uid, type, needRefresh));
        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than owned by the activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList(titles)));
        // Binding forwards pager scroll and selection to the indicator, so swiping keeps the strip
        // in step with the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {
    }
}
