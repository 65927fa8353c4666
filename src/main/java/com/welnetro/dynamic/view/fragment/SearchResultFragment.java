/*
 * Hosts one page per tab of a search result, each a SearchResultComprehensiveFragment built from
 * the shared result and that tab's type, with a tab strip bound to the ViewPager. bindTabs runs
 * when the views are found and again whenever setSearchResult delivers a new result, and each run
 * rebuilds the tabs and pages from searchResult. With no result, the host SearchActivity shows an
 * empty view whose retry searches the current keyword again.
 */
package com.welnetro.dynamic.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.activity.SearchActivity;
import com.welnetro.dynamic.view.adapter.SearchTabAdapter;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.ViewPagerHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends BaseMvpFragment {
    private ConstraintLayout contentLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Read from the arguments and replaced by setSearchResult, and bindTabs builds everything from
     * it.
     */
    private SearchResultInfo searchResult;

    public static SearchResultFragment newInstance(SearchResultInfo searchResult) {
        SearchResultFragment fragment = new SearchResultFragment();

        Bundle args = new Bundle(1);
        args.putSerializable("info", searchResult);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        searchResult = (SearchResultInfo) arguments.getSerializable("info");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override

    public void onFindViews() {
        contentLayout = mView.findViewById(R.id.content_layout);
        magicIndicator = mView.findViewById(R.id.magic_indicator);
        viewPager = mView.findViewById(R.id.view_pager);
        bindTabs();
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {

    }

    private void bindTabs() {
        if (searchResult != null) {
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            List<SearchResultInfo.TabsBean> tabs = searchResult.getTabs();
            SearchTabAdapter searchTabAdapter = new SearchTabAdapter(tabs);
            // Tapping a tab in the strip moves the pager to that page.
            searchTabAdapter.setOnTabClickListener((view, position) -> onTabSelected(view, position));
            commonNavigator.setAdapter(searchTabAdapter);
            magicIndicator.setNavigator(commonNavigator);

            int size = tabs.size();
            List<Fragment> fragments = new ArrayList<>(size);
            List<String> titles = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                titles.add(tabs.get(i).getTabName());
                // Every page gets the whole result, and the tab's type decides whether it shows
                // the result directly (type 0) or runs its own search.
                fragments.add(SearchResultComprehensiveFragment.newInstance(searchResult, tabs.get(i).getType()));
            }

            // The previous result's tab pages are removed first: the pager would find them again
            // by their tags and keep showing the previous result.
            FragmentTransaction stale = getChildFragmentManager().beginTransaction();
            // Every child fragment present is removed, not only the pager's pages, and the removal
            // runs at once so the new adapter starts from nothing.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                stale.remove(fragment);
            }
            stale.commitNowAllowingStateLoss();
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
            ViewPagerHelper.bind(magicIndicator, viewPager);
            // With a limit of one less than the tab count, every page stays alive once created, so
            // switching tabs does not reload them. For example, 4 tabs give a limit of 3.
            viewPager.setOffscreenPageLimit(size - 1);
            // Each rebuild opens on the first tab.
            viewPager.setCurrentItem(0);
        } else {
            if (getActivity() != null) {
                SearchActivity activity = (SearchActivity) getActivity();
                // The empty view is shown only while attached to the activity, whose retry handler
                // searches again.
                activity.inflateEmptyView(true, contentLayout, null, view -> onEmptyRetry(activity, view));
            }
        }
    }

    private void onTabSelected(View view, int position) {
        viewPager.setCurrentItem(position);
    }

    private static void onEmptyRetry(SearchActivity activity, View view) {
        activity.search(activity.getKeyword());
    }

    public void setSearchResult(SearchResultInfo searchResult) {
        // Rebuilds the tabs and pages at once, so the views from onFindViews must already exist
        // when this is called.
        this.searchResult = searchResult;
        bindTabs();
    }
}
