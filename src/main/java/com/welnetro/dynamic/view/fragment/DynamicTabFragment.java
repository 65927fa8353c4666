/*
 * Shows a search bar, a publish button and a swipeable set of tab pages whose tabs come from the
 * presenter. onFindViews sets up an empty tab list and an empty pager. initiate asks the presenter
 * for the tab list and the latest dynamic, and the TabView callbacks showTabs and showMessage then
 * fill in one WorksListFragment per tab and the search hint. Tab clicks and swiping depend on
 * login, and each selected page is reported to analytics. refreshCurrentPage lets the host ask the
 * visible page to scroll and refresh.
 */
package com.welnetro.dynamic.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.TabInfo;
import com.welnetro.dynamic.presenter.DynamicPresenter;
import com.welnetro.dynamic.view.TabView;
import com.welnetro.dynamic.view.activity.SearchActivity;
import com.welnetro.dynamic.view.adapter.PartitionTabAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.widget.SlideViewPager;
import com.dravaren.common.widget.dialog.PublishTypeDialog;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(DynamicPresenter.class)
public class DynamicTabFragment extends BaseMvpFragment<TabView, DynamicPresenter>
        implements View.OnClickListener, TabView {

    private TextView searchView;
    private View publishView;
    private MagicIndicator magicIndicator;
    private SlideViewPager viewPager;

    private List<TabInfo> tabs;
    private PartitionTabAdapter tabAdapter;
    private TabPagerAdapter pagerAdapter;

    private String searchHint;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void onFindViews() {
        ((BaseMvpActivity) getActivity()).showLoading();
        searchView = mView.findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        publishView = mView.findViewById(R.id.iv_publish);
        publishView.setOnClickListener(this);

        magicIndicator = mView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        tabs = new ArrayList<>();
        // The same tabs list is held by the tab adapter and the page listener, so showTabs adds to
        // it instead of replacing it.
        tabAdapter = new PartitionTabAdapter(tabs);
        tabAdapter.setOnTabClickListener(this::onTabClick);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);

        viewPager = mView.findViewById(R.id.view_pager);
        // The pager starts with no pages; showTabs supplies them through setData.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), null, null);
        viewPager.setAdapter(pagerAdapter);

        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        // Swiping between pages is allowed only if the user is logged in when the views are built.
        viewPager.setCanScroll(isLogin());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Looks the tab up by page index, which assumes tabs and pages share the same
                // order, then logs the tab's partition name.
                if (tabs.get(position) != null) {
                    String partitionName = tabs.get(position).getPartitionName();
                    MobclickAgent.onEvent(mContext, "Mhometop_tab", partitionName);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onTabClick(View view, int position) {
        // When checkLogin returns true the tab click is dropped and the page does not change.
        if (((BaseMvpActivity) getActivity()).checkLogin()) return;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void initiate() {
        getMvpPresenter().loadDynamicList();
        getMvpPresenter().loadLatestDynamic();
    }

    @Override
    public void showTabs(List<TabInfo> list) {
        int size = list.size();
        // A limit of size - 1 keeps every tab page alive; ViewPager raises values below 1 to its
        // default of 1.
        viewPager.setOffscreenPageLimit(size - 1);
        tabs.addAll(list);
        tabAdapter.notifyDataSetChanged();

        List<Fragment> fragments = new ArrayList<>(size);
        List<String> titles = new ArrayList<>(size);
        for (TabInfo tab : list) {
            // One WorksListFragment per tab, built from the tab id, in the same order as the
            // titles.
            fragments.add(WorksListFragment.newInstance(tab.getId()));
            titles.add(tab.getPartitionName());
        }

        pagerAdapter.setData(fragments, titles);
    }

    @Override
    public void showMessage(String message) {
        // The hint is also kept so the search screen opens with it.
        searchHint = message;
        searchView.setHint(message);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            umAnalyticsEvent("Msearch_button");
            SearchActivity.start(mContext, searchHint);
        } else if (v.getId() == R.id.iv_publish) {
            new PublishTypeDialog().show(getActivity(), null);
        }
    }

    public void refreshCurrentPage() {
        // Guards against a current index past the page count, for example before any tabs have
        // loaded.
        if (pagerAdapter.getCount() > viewPager.getCurrentItem()) {
            WorksListFragment fragment = (WorksListFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            // Only the page the pager marks as visible is asked to scroll and refresh.
            if (fragment != null && fragment.getUserVisibleHint())
                fragment.scrollAndRefresh();
        }
    }
}
