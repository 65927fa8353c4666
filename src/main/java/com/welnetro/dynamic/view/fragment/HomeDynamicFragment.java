/*
 * Shows two fixed tabs, following and recommended, each backed by a DynamicListFragment built with
 * mode 1 or 2, and opens on the recommended tab. The indicator is bound to the pager, tab clicks
 * are dropped when checkLogin returns true, and the search and publish icons open their
 * activities. Activity results are handed to the visible child page, which gets the request code,
 * result code and data.
 */
package com.welnetro.dynamic.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.TabInfo;
import com.welnetro.dynamic.view.activity.PublishActivity;
import com.welnetro.dynamic.view.activity.SearchActivity;
import com.welnetro.dynamic.view.adapter.PartitionTabAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeDynamicFragment extends BaseMvpFragment implements View.OnClickListener {

    private ImageView searchIcon;
    private ImageView publishIcon;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_dynamic_1;
    }

    @Override
    public void onFindViews() {
        ((BaseMvpActivity) getActivity()).showLoading();
        magicIndicator = mView.findViewById(R.id.magic_indicator);
        searchIcon = mView.findViewById(R.id.iv_search);
        publishIcon = mView.findViewById(R.id.iv_publish);
        viewPager = mView.findViewById(R.id.view_pager);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // These tab names are repeated as the pager titles further down, so both lists must change
        // together.
        List<TabInfo> tabs = new ArrayList<>(2);
        TabInfo tabInfo = new TabInfo();
        tabInfo.setPartitionName("关注");
        tabs.add(tabInfo);
        TabInfo tabInfo2 = new TabInfo();
        tabInfo2.setPartitionName("推荐");
        tabs.add(tabInfo2);

        PartitionTabAdapter tabAdapter = new PartitionTabAdapter(tabs);
        tabAdapter.setOnTabClickListener(this::onTabClick);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);

        viewPager = mView.findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>(2);
        // List index must match tab order: index 0 (mode 1) is following and index 1 (mode 2) is
        // recommended.
        fragments.add(DynamicListFragment.newInstance(1));
        fragments.add(DynamicListFragment.newInstance(2));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList("关注", "推荐"));
        viewPager.setAdapter(pagerAdapter);

        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        // Opens on index 1, the recommended tab.
        viewPager.setCurrentItem(1);

        searchIcon.setOnClickListener(this);
        publishIcon.setOnClickListener(this);
    }

    private void onTabClick(View view, int position) {
        // When checkLogin returns true the click is dropped and the page stays as it is.
        if (((BaseMvpActivity) getActivity()).checkLogin()) return;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void initiate() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search) {
            startActivity(new Intent(mContext, SearchActivity.class));
        } else if (id == R.id.iv_publish) {
            startActivity(new Intent(mContext, PublishActivity.class));
        }
    }

    // Forwards the result to the currently visible child page
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the current index against the page count before fetching the page, and only a
        // page that reports itself visible receives the result.
        if (pagerAdapter.getCount() > viewPager.getCurrentItem()) {
            DynamicListFragment fragment = (DynamicListFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null && fragment.getUserVisibleHint())
                fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
