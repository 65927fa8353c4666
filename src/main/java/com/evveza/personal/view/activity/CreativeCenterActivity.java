/*
 * Shows a three-tab pager for works, dynamics and drafts, with a count on each tab. The works and
 * dynamics counts come from the start intent, while the draft count is read asynchronously from
 * the local dynamic store. The tabs and pages are built only after that read succeeds or fails.
 * updateCounts lets callers change tab counts later, and back returns to the main activity and
 * posts a RefreshEvent.
 */
package com.evveza.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnetro.dynamic.view.adapter.SearchTabAdapter;
import com.evveza.personal.R;
import com.evveza.personal.view.collection.CreativeCenterFragment;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.data.DynamicLocalRepository;
import com.dravaren.common.event.RefreshEvent;
import com.dravaren.common.utils.ActivityStack;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.ViewPagerHelper;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ClassName: CreativeCenterActivity
 * Pert:创作中心界面
 */
public class CreativeCenterActivity extends BaseMvpActivity {

    private int worksCount;//作品数
    private int dynamicCount;//动态数
    /**
     * Read from the type extra, which start does not set, so it is 0 unless another caller adds
     * it.
     */
    private int type;//进入创作中心默认选择tab页

    private ImageView ivBack;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private List<SearchResultInfo.TabsBean> tabs;
    private SearchTabAdapter tabAdapter;

    public static void start(Context context, int worksCount, int dynamicCount) {
        Intent intent = new Intent(context, CreativeCenterActivity.class);
        intent.putExtra("worksCount", worksCount);
        intent.putExtra("dynamicCount", dynamicCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_center);
        worksCount = getIntent().getIntExtra("worksCount", 0);
        dynamicCount = getIntent().getIntExtra("dynamicCount", 0);
        type = getIntent().getIntExtra("type", 0);
        initViews();
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        ivBack.setOnClickListener(this::onBackClick);

        tabs = new ArrayList<>();
        tabs.add(new SearchResultInfo.TabsBean("作品", worksCount, 0));
        tabs.add(new SearchResultInfo.TabsBean("动态", dynamicCount, 1));
        // initTabs runs only from this callback, so the indicator, pager and tabAdapter stay unset
        // until the draft count is known.
        DynamicLocalRepository.getInstance().countDynamicsForType(0).compose(bindToLifecycle()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Integer integer) {
                tabs.add(new SearchResultInfo.TabsBean("草稿箱", integer, 2));
                initTabs();
            }

            @Override
            public void onError(Throwable e) {
                // A failed count still adds the drafts tab with 0, so both branches end with three
                // tabs.
                tabs.add(new SearchResultInfo.TabsBean("草稿箱", 0, 2));
                initTabs();
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        tabAdapter = new SearchTabAdapter(tabs);
        tabAdapter.setCountFormat(1);
        tabAdapter.setOnTabClickListener(this::onTabSelected);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);

        List<Fragment> fragments = new ArrayList<>(tabs.size());
        // Fragments are added in the same order as the titles below, so page 0 is built with 2,
        // page 1 with 1 and page 2 with 0.
        fragments.add(CreativeCenterFragment.newInstance(2));
        fragments.add(CreativeCenterFragment.newInstance(1));
        fragments.add(CreativeCenterFragment.newInstance(0));


        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList("作品", "动态", "草稿箱"));
        viewPager.setAdapter(adapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.setCurrentItem(0);
        // With three tabs the limit is 2, keeping every page alive while the user swipes.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        // The requested tab is selected last, after the pager is bound to the indicator.
        viewPager.setCurrentItem(type);
    }

    private void onTabSelected(View v, int position) {
        viewPager.setCurrentItem(position);
    }


    /**
     * Only usable after initTabs has run, since it indexes all three tabs and uses tabAdapter. A
     * count of -1 or lower leaves that tab unchanged, and addDraftDir lowers the draft count by
     * one, so 4 becomes 3.
     */
    public void updateCounts(int sharedWorksCount, int sharedDynamicCount, boolean addDraftDir) {
        if (sharedWorksCount > -1)
            tabs.get(0).setCount(sharedWorksCount);
        if (sharedDynamicCount > -1)
            tabs.get(1).setCount(sharedDynamicCount);
        if (addDraftDir)
            tabs.get(2).setCount(tabs.get(2).getCount() - 1);
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        try {
            // Finishes every stacked activity except the main one, found by class name; if that
            // class cannot be loaded the trace is printed and the event is still posted.
            ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        RxBus.get().post(new RefreshEvent());
    }
}
