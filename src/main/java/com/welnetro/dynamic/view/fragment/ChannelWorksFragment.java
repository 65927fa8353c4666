/*
 * Shows one topic's banner carousel of HotBean entries above two tabs, each tab a
 * TopicListFragment for the same topicId and type. Arguments put in by newInstance are read in
 * onInitArguments. onFindViews builds the banner, its dots and the tabs, and initiate then asks
 * the presenter for banner data. showHotList fills the banner and dots and starts a self-reposting
 * auto-scroll Runnable, which onDestroyView cancels. A banner tap is routed by showType to a web
 * page, a dynamic or video detail screen, or a drama page, and is then logged as an analytics
 * event.
 */
package com.welnetro.dynamic.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.welnetro.dynamic.presenter.ChannelWorksListPresenter;
import com.welnetro.dynamic.view.ChannelDetailView;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.BannerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.BannerRecyclerView;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@CreatePresenter(ChannelWorksListPresenter.class)
public class ChannelWorksFragment extends BaseMvpFragment<ChannelDetailView, ChannelWorksListPresenter> implements ChannelDetailView {

    /**
     * Milliseconds before the first auto-scroll step and between later steps.
     */
    private static final int REFRESH_DELAY = 5000;

    private BannerRecyclerView bannerView;
    private LinearLayout pointContainer;

    private BannerAdapter bannerAdapter;
    private Drawable normalPointDrawable;
    private Drawable selectedPointDrawable;
    /**
     * Kept in a field so the same Runnable can be removed. showHotList cancels any earlier chain
     * before posting a new one, so only one loop runs at a time.
     */
    private Runnable autoScrollTask;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab labels. Index 0 pairs with the first child fragment and index 1 with the second, and
     * getCount returns this array's length.
     */
    private String[] tabTitles = {"最热", "最新"};

    private long topicId;
    private int type;

    public static ChannelWorksFragment newInstance(long topicId, int type) {
        ChannelWorksFragment fragment = new ChannelWorksFragment();
        Bundle args = new Bundle(2);
        args.putLong("topicId", topicId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        // If the arguments lack these keys, topicId falls back to 0 and type to 1.
        topicId = bundle.getLong("topicId", 0);
        type = bundle.getInt("type", 1);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_channel_dynamic_list;
    }

    @Override
    public void onFindViews() {
        normalPointDrawable = getResources().getDrawable(R.drawable.point_white_stroke_1dp);
        selectedPointDrawable = getResources().getDrawable(R.drawable.point_22222);

        bannerView = mView.findViewById(R.id.rv_banner);
        pointContainer = mView.findViewById(R.id.ll_point);
        magicIndicator = mView.findViewById(R.id.magic_indicator);
        viewPager = mView.findViewById(R.id.view_pager);

        //根据比例重新计算banner的高度
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        // Keeps a 67:30 ratio against the screen width minus 40dp. For example, with a 1080px
        // screen where 40dp is 120px, the height is 960 / 67 * 30 ≈ 429.85, truncated to 429px.
        layoutParams.height = (int) (((float) (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40)) / 67 * 30));
        bannerView.setLayoutParams(layoutParams);
        bannerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        bannerAdapter = new BannerAdapter(R.layout.item_banner, mContext);
        bannerAdapter.setOnItemClickListener((adapter1, view, position) -> onBannerClick(adapter1, view, position));
        bannerView.setAdapter(bannerAdapter);
        // Snaps the horizontal list so that one banner item settles in view after each swipe or
        // smooth scroll.
        new PagerSnapHelper().attachToRecyclerView(bannerView);
        bannerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dots are updated only once scrolling settles, not on every frame of a fling or
                // of the auto-scroll.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // 获取选中的Item下标
                    int currentItem = ((LinearLayoutManager) bannerView.getLayoutManager()).findFirstVisibleItemPosition();
                    for (int i = 0; i < pointContainer.getChildCount(); i++) {
                        ImageView childView = (ImageView) pointContainer.getChildAt(i);
                        // The position is taken modulo the dot count. With 4 dots and first
                        // visible position 1073741821, 1073741821 % 4 = 1, so the second dot is
                        // selected.
                        childView.setImageDrawable(currentItem % pointContainer.getChildCount() == i ? selectedPointDrawable : normalPointDrawable);
                    }
                }
            }
        });


        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new ColorTransitionPagerTitleAdapter());
        magicIndicator.setNavigator(commonNavigator);

        List<Fragment> fragments = new ArrayList<>(2);
        // Both pages get the same topicId and type. The first argument, 1 or 2, is the tab's index
        // plus one.
        fragments.add(TopicListFragment.newInstance(1, topicId, type));
        fragments.add(TopicListFragment.newInstance(2, topicId, type));
        // Uses the child fragment manager, so the tab pages are owned by this fragment rather than
        // by the activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList(tabTitles)));
        // Keeps the indicator in step with swipes on the pager, while title taps move the pager
        // through selectPage.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds one title per entry in tabTitles. Normal and selected colours are the same, so the
     * selected tab is marked only by the indicator frame.
     */
    private class ColorTransitionPagerTitleAdapter extends com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView titleView = new SimplePagerTitleView(context);
            titleView.setText(tabTitles[index]);
            titleView.setTextSize(14);
            titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
            titleView.setSelectedColor(context.getResources().getColor(R.color.text_primary));
            titleView.setPadding(DensityUtils.dip2px(context, 16), 0, DensityUtils.dip2px(context, 16), 0);
            titleView.setOnClickListener(v -> selectPage(index, v));
            return titleView;
        }

        private void selectPage(int type, View view) {
            viewPager.setCurrentItem(type);
        }

        @Override
        public com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
            WrapPagerIndicator indicator = new WrapPagerIndicator(context);
            // Stroke style makes the indicator a rounded outline around the selected title rather
            // than a filled shape, with a 14dp corner radius and 16dp by 4dp padding.
            indicator.getPaint().setStyle(Paint.Style.STROKE);
            indicator.setRoundRadius(DensityUtils.dip2px(context, 14));
            indicator.setHorizontalPadding(DensityUtils.dip2px(context, 16));
            indicator.setVerticalPadding(DensityUtils.dip2px(context, 4));
            indicator.setFillColor(context.getResources().getColor(R.color.text_primary));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            return indicator;
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before onFindViews assigned the banner.
        if (bannerView != null) bannerView.removeCallbacks(autoScrollTask);
        super.onDestroyView();
    }

    @Override
    public void onSetListener() {
    }

    //轮播点击事件
    private void onBannerClick(BaseQuickAdapter adapter, View view, int position) {
        // When checkLogin returns true, the click does nothing further: no screen opens and no
        // analytics event is sent.
        if (((BaseMvpActivity) getActivity()).checkLogin()) {
            return;
        }
        HotBean hotBean = (HotBean) bannerAdapter.getData().get(position);
        int showType = hotBean.getShowType();
        int workType = hotBean.getWorkType();
        long businessType = hotBean.getBusinessType();
        long dynamicId = hotBean.getDynamicId();
        int jpTvId = hotBean.getJpTvId();
        String entryUrl = hotBean.getEntryUrl();
        int type = hotBean.getType();
        // showType 1 opens the entry URL in the web view only when the URL is non-empty. showType
        // 3 depends on businessType and workType, and showType 4 opens the drama page for jpTvId.
        // Other values open nothing.
        if (showType == 1) { //打开网页
            if (!TextUtils.isEmpty(entryUrl)) {
                CommonWebViewActivity.startWithHotBean(mContext, entryUrl, hotBean);
            }
        } else if (showType == 3) {
            //动态类型
            if (businessType == 1L) {
                DynamicDetailsActivity.start(mContext, dynamicId, type, false);
            } else if (businessType == 2L) {
                if (workType == 1) {
                    DynamicDetailsActivity.start(mContext, dynamicId, type, false);
                } else if (workType == 2) {
                    DynamicDetailsActivity.start(mContext, dynamicId, type, false);
                } else if (workType == 3) { //视频类型
                    startActivity(new Intent(mContext, VideoPlayDetailsActivity.class).putExtra("dynamicId", dynamicId));
                }
            }
        } else if (showType == 4) { //剧集详情页面
            JpDramaDetailsActivity.start(getActivity(), jpTvId);
        }
        String title = hotBean.getTitle();
        // Sent for every click that passes the login check, even when nothing was opened, such as
        // showType 1 with an empty URL.
        MobclickAgent.onEvent(mContext, "Mactivity_banner", title);

    }

    @Override
    public void initiate() {
        // Banner data arrives later through showHotList. The tab lists are loaded by their own
        // fragments.
        getMvpPresenter().loadHotBeans(topicId);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showChannelWorks(ChannelWorksInfo info, int currentPageSize, boolean addLast) {

    }

    @Override
    public void showChannel(ChannelInfo info) {

    }

    @Override
    public void showHotList(List<HotBean> hotBeans) {
        // Both a null list and an empty list hide the banner and its dots.
        if (hotBeans != null && !hotBeans.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            pointContainer.setVisibility(View.VISIBLE);
            bannerAdapter.setNewData(hotBeans);

            // Dot views are rebuilt only when the item count changes. Otherwise the existing dots
            // are reset so that the first one is selected, matching the start position set below.
            if (pointContainer.getChildCount() != hotBeans.size()) {
                pointContainer.removeAllViews();
                for (int i = 0; i < hotBeans.size(); i++) {
                    ImageView pointView = new ImageView(mContext);
                    pointView.setImageDrawable(i == 0 ? selectedPointDrawable : normalPointDrawable);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every dot after the first gets a 10dp left margin, so the gaps fall only
                    // between dots.
                    layoutParams.leftMargin = i == 0 ? 0 : (DensityUtils.dip2px(mContext, 10));
                    pointView.setLayoutParams(layoutParams);
                    pointContainer.addView(pointView);
                }
            } else {
                for (int i = 0; i < pointContainer.getChildCount(); i++) {
                    ((ImageView) pointContainer.getChildAt(i)).setImageDrawable(i == 0 ? selectedPointDrawable : normalPointDrawable);
                }
            }

            // 初始化到中间位置
            bannerView.scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % hotBeans.size());
            // 自动滚动
            bannerView.removeCallbacks(autoScrollTask);
            // A new Runnable is stored before posting, so onDestroyView and later calls cancel the
            // one that is actually queued.
            autoScrollTask = () -> autoScroll();
            bannerView.postDelayed(autoScrollTask, REFRESH_DELAY);
        } else {
            bannerView.setVisibility(View.GONE);
            pointContainer.setVisibility(View.GONE);
        }
    }


    private void autoScroll() {
        // Moves one item past the first visible one and then reposts itself after another
        // REFRESH_DELAY. The loop repeats until removeCallbacks cancels it.
        int currentItem = ((LinearLayoutManager) bannerView.getLayoutManager()).findFirstVisibleItemPosition();
        bannerView.smoothScrollToPosition(currentItem + 1);
        bannerView.postDelayed(autoScrollTask, REFRESH_DELAY);
    }

}
