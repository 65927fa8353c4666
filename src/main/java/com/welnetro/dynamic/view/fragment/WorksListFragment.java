/*
 * Shows one category of works as a two-column, paged grid, with optional banner and drama headers
 * above it. Loading starts in initiate and again on pull-to-refresh, retry or scrollAndRefresh.
 * Each of these goes through loadData, and the presenter answers through showDynamics, showError,
 * showHotList and showDramas. The banner header is kept at index 0 and the drama header below it,
 * so the two header callbacks may arrive in either order. When the user is logged in, each grid
 * item attached to the window is reported as viewed. A per-user list of ids stored in
 * PreferenceCache keeps that report to one per item. A 5-second posted runnable auto-advances the
 * banner; showHotList restarts it and onDestroyView removes it.
 */
package com.welnetro.dynamic.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.WorksListPresenter;
import com.welnetro.dynamic.view.HotWorksView;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.activity.JpTvPlayIndexActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.BannerAdapter;
import com.welnetro.dynamic.view.adapter.JapaneseDramaAdapter;
import com.welnetro.dynamic.view.adapter.WorksAdapter;
import com.welnetro.dynamic.view.widget.FixScrollerPtrFrameLayout;
import com.welnetro.dynamic.view.widget.FixScrollerRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.LoadMoreFooter;
import com.dravaren.common.widget.RefreshHeader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation names the presenter class that getMvpPresenter() returns.
 */
@CreatePresenter(WorksListPresenter.class)
public class WorksListFragment extends BaseMvpFragment<HotWorksView, WorksListPresenter> implements HotWorksView {

    /**
     * Category key passed to every presenter load; the value "5" also triggers loadInitial on
     * refresh.
     */
    private String worksId;
    private Drawable whiteDot;
    private Drawable activeDot;
    private FixScrollerPtrFrameLayout refreshLayout;
    private FixScrollerRecyclerView worksRecyclerView;
    private RecyclerView bannerRecyclerView;  //banner
    private BannerAdapter bannerAdapter;
    private LinearLayout pointLayout;
    /**
     * Single self-reposting runnable for the banner auto-scroll, kept so it can be removed again.
     */
    private Runnable bannerScrollRunnable;
    private View bannerHeader;
    private View japaneseDramaHeader;
    private JapaneseDramaAdapter japaneseDramaAdapter;
    private WorksAdapter worksAdapter;
    /**
     * Set only on refresh and sent with every later page, so all pages after one refresh share the
     * same timestamp.
     */
    private long lastRefreshTime;

    public static WorksListFragment newInstance(String worksId) {
        WorksListFragment worksListFragment = new WorksListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("id", worksId);
        worksListFragment.setArguments(bundle);
        return worksListFragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        worksId = arguments.getString("id");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_works_list;
    }

    @Override
    public void onFindViews() {
        whiteDot = getResources().getDrawable(R.drawable.point_white_stroke_1dp);
        activeDot = getResources().getDrawable(R.drawable.point_22222);
        refreshLayout = mView.findViewById(R.id.ptr_frame_layout);
        RefreshHeader heard = new RefreshHeader(mContext);
        refreshLayout.setHeaderView(heard);
        refreshLayout.addPtrUIHandler(heard);
        // A pull is allowed only when the grid is scrolled to its top; a completed pull reloads
        // from the first page.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        // Pull-to-refresh is enabled or disabled from the login state at the time the views are
        // set up.
        refreshLayout.setEnabled(isLogin());
        worksRecyclerView = mView.findViewById(R.id.rv_works);
        initWorksList();
    }

    /**
     * A refresh first asks for the keyed data (and the initial data for category "5"), then stamps
     * a new time. Both a refresh and a load-more then request works with that timestamp.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            getMvpPresenter().loadWorksByKey(worksId);
            if ("5".equals(worksId)) {
                getMvpPresenter().loadInitial();
            }
            lastRefreshTime = System.currentTimeMillis();
        }
        getMvpPresenter().loadWorks(refresh, worksId, lastRefreshTime);
    }

    private void initWorksList() {
        // The cast to LinearLayoutManager in the attach listener works because GridLayoutManager
        // extends it.
        worksRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        worksRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!isLogin()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) worksRecyclerView.getLayoutManager();
                // Header rows sit in front of the data, so their count is subtracted. For example,
                // with both headers present, layout position 5 maps to data index 3, and negative
                // results (the headers themselves) are skipped.
                int position = layoutManager.getPosition(view) - worksAdapter.getHeaderLayoutCount();
                List<DynamicInfo> dynamicInfoList = worksAdapter.getData();
                if (position >= 0 && dynamicInfoList.size() > position) {
                    DynamicInfo dynamicInfo = dynamicInfoList.get(position);
                    long dynamicId = dynamicInfo.getId();
                    // For business type 1 the viewed mark with type 1 is sent on every attach,
                    // while reportExposure sends its type 2 mark only the first time the id is
                    // seen.
                    if (dynamicInfo.getBusinessType() == 1) {
                        getMvpPresenter().markViewed(dynamicId, 1, 1);
                        reportExposure(dynamicInfo, 2);
                    } else {
                        // The type 2 mark is sent only when the type 1 call has just stored the
                        // id, so both are sent once per id.
                        String shownBefore = PreferenceCache.getDynamicShowCount(UserSession.getInstance().getUid());
                        reportExposure(dynamicInfo, 1);
                        if (!TextUtils.equals(shownBefore, PreferenceCache.getDynamicShowCount(UserSession.getInstance().getUid()))) {
                            getMvpPresenter().markViewed(dynamicId, dynamicInfo.getBusinessType(), 2);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        worksAdapter = new WorksAdapter(R.layout.item_works);
        // The headers are inflated before the adapter is attached. setHeaderAndEmpty(true) keeps
        // them visible while the empty view is showing.
        initHeaders();
        worksAdapter.setLoadMoreView(new LoadMoreFooter());
        worksAdapter.setHeaderAndEmpty(true);
        worksAdapter.setOnLoadMoreListener(this::loadMore, worksRecyclerView);
        worksAdapter.setOnItemClickListener(this::onWorksItemClick);
        worksRecyclerView.setAdapter(worksAdapter);
    }

    private void loadMore() {
        loadData(false);
    }

    /**
     * Stops early when checkLogin() returns true; otherwise the position is used directly as an
     * index into the adapter's data.
     */
    private void onWorksItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (((BaseMvpActivity) getActivity()).checkLogin()) {
            return;
        }
        DynamicInfo dynamicInfo = (DynamicInfo) worksAdapter.getData().get(position);
        if (dynamicInfo != null) {
            openWorksDetail(dynamicInfo);
        }
    }

    private void openWorksDetail(DynamicInfo dynamicInfo) {
        // Work type 3 opens the video player with request code 22. Every other work type makes the
        // parent fragment start the details screen for result with code 14, so that fragment
        // receives the result.
        if (dynamicInfo.getWorkType() == 3) {
            VideoPlayDetailsActivity.start(getActivity(), dynamicInfo.getId(), dynamicInfo.getPlayNum(), 22);
        } else {
            getParentFragment().startActivityForResult(new Intent(mContext, DynamicDetailsActivity.class)
                    .putExtra("dynamicId", dynamicInfo.getId())
                    .putExtra("type", dynamicInfo.getType())
                    .putExtra("showKeyboard", false)
                    .putExtra("count", dynamicInfo.getViewCount()), 14);
        }
    }

    private void initHeaders() {
        initBannerHeader();
        initJapaneseDramaHeader();
    }

    private void initJapaneseDramaHeader() {
        // Inflated with the grid as parent but not attached; it is added as a header only when
        // showDramas receives data.
        japaneseDramaHeader = LayoutInflater.from(getContext()).inflate(R.layout.head_dynamic_japanese_drama, worksRecyclerView, false);
        japaneseDramaHeader.findViewById(R.id.tv_view_all).setOnClickListener(this::onViewAllClick);
        RecyclerView rvJapaneseDrama = japaneseDramaHeader.findViewById(R.id.rv_japanese_drama);
        rvJapaneseDrama.setHasFixedSize(true);
        rvJapaneseDrama.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        japaneseDramaAdapter = new JapaneseDramaAdapter(R.layout.item_japanese_drama, 0);
        japaneseDramaAdapter.setOnItemClickListener(this::onJapaneseDramaClick);
        rvJapaneseDrama.setAdapter(japaneseDramaAdapter);
    }

    private void onViewAllClick(View v) {
        startActivity(new Intent(mContext, JpTvPlayIndexActivity.class));
    }

    private void onJapaneseDramaClick(BaseQuickAdapter adapter, View view, int position) {
        JapaneseDramaInfo dramaInfo = (JapaneseDramaInfo) japaneseDramaAdapter.getData().get(position);
        JpDramaDetailsActivity.start(getActivity(), dramaInfo.getJpTvId());
    }

    private void initBannerHeader() {
        bannerHeader = LayoutInflater.from(getContext()).inflate(R.layout.head_dynamic_banner, worksRecyclerView, false);
        bannerRecyclerView = bannerHeader.findViewById(R.id.rv_banner);
        ViewGroup.LayoutParams layoutParams = bannerRecyclerView.getLayoutParams();
        // The banner height keeps a 67:30 ratio over the screen width minus 40dp. For example, a
        // 1080px screen at density 3 gives (1080 - 120) / 67 * 30 = 429px.
        layoutParams.height = (int) ((DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40)) / 67f * 30f);
        bannerRecyclerView.setLayoutParams(layoutParams);
        bannerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        bannerAdapter = new BannerAdapter(R.layout.item_banner);
        bannerAdapter.setOnItemClickListener(this::onBannerClick);
        bannerRecyclerView.setAdapter(bannerAdapter);
        // Makes each fling stop on exactly one banner page, so the first visible position is the
        // current page.
        new PagerSnapHelper().attachToRecyclerView(bannerRecyclerView);
        pointLayout = bannerHeader.findViewById(R.id.ll_point);
        bannerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the dot whose index equals the current position modulo the
                // dot count is highlighted.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int currentItem = ((LinearLayoutManager) bannerRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    for (int i = 0; i < pointLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) pointLayout.getChildAt(i);
                        imageView.setImageDrawable(currentItem % pointLayout.getChildCount() == i ? activeDot : whiteDot);
                    }
                }
            }
        });
    }

    /**
     * Returns early when checkLogin() returns true. Otherwise showType 1 opens the web page if
     * there is a URL, 3 opens a dynamic by business and work type, and 4 opens a drama; any other
     * combination opens nothing.
     */
    private void onBannerClick(BaseQuickAdapter adapter, View view, int position) {
        if (((BaseMvpActivity) getActivity()).checkLogin()) {
            return;
        }
        HotBean hotBean = (HotBean) bannerAdapter.getData().get(position);
        int showType = hotBean.getShowType();
        int workType = hotBean.getWorkType();
        long businessType = hotBean.getBusinessType();
        long dynamicId = hotBean.getDynamicId();
        int jpTvId = hotBean.getJpTvId();
        String url = hotBean.getEntryUrl();
        int type = hotBean.getType();
        if (showType == 1) {//h5
            if (!TextUtils.isEmpty(url)) {
                CommonWebViewActivity.startWithHotBean(mContext, url, hotBean);
            }
        } else if (showType == 3) {//动态
            if (businessType == 1) {
                DynamicDetailsActivity.start(mContext, dynamicId, type, false);
            } else if (businessType == 2) {
                if (workType == 1) {
                    DynamicDetailsActivity.start(mContext, dynamicId, type, false);
                } else if (workType == 2) {
                    DynamicDetailsActivity.start(mContext, dynamicId, type, false);
                } else if (workType == 3) {//视频
                    // Unlike the other branches, the video player is started with only the dynamic
                    // id.
                    startActivity(new Intent(mContext, VideoPlayDetailsActivity.class)
                            .putExtra("dynamicId", dynamicId));
                }
            }
        } else if (showType == 4) {//剧集
            JpDramaDetailsActivity.start(getActivity(), jpTvId);
        }
        // The analytics event is sent with the banner title after every click that passes the
        // login check, even when no screen was opened.
        String hotName = hotBean.getTitle();
        MobclickAgent.onEvent(mContext, "Mactivity_banner", hotName);
    }

    /**
     * Keeps a JSON list of the ids already reported for the current user. When nothing is stored,
     * a new list is started. An id is appended and saved before markViewed is sent, so each id is
     * reported once per user, and the stored string changes only when a new id is added.
     */
    private void reportExposure(DynamicInfo dynamicInfo, int type) {
        long currentDynamicId = dynamicInfo.getId();
        long currentUId = UserSession.getInstance().getUid();
        ArrayList<Long> ids = (ArrayList<Long>) JsonUtils.fromJson(PreferenceCache.getDynamicShowCount(currentUId), new TypeToken<ArrayList<Long>>() {
        });
        if (ids == null) {
            ids = new ArrayList<>();
            ids.add(currentDynamicId);
            PreferenceCache.setDynamicShowCount(currentUId, JsonUtils.toJson(ids));
            getMvpPresenter().markViewed(currentDynamicId, dynamicInfo.getBusinessType(), type);
        } else {
            //已经存在
            if (!ids.contains(currentDynamicId)) {
                ids.add(currentDynamicId);
                PreferenceCache.setDynamicShowCount(currentUId, JsonUtils.toJson(ids));
                getMvpPresenter().markViewed(currentDynamicId, dynamicInfo.getBusinessType(), type);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending auto-scroll so it cannot run after the view is gone.
        if (bannerRecyclerView != null) bannerRecyclerView.removeCallbacks(bannerScrollRunnable);
        super.onDestroyView();
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        loadData(true);
    }

    @Override
    public void showDynamics(List<DynamicInfo> list, boolean refresh) {
        ((BaseMvpActivity) getActivity()).stopLoading();
        // Clears any error view before showing data. A refresh replaces the list and ends the pull
        // animation, while a load-more appends to it.
        setEmptyView(false, worksRecyclerView, worksAdapter, null);
        if (refresh) {
            refreshLayout.refreshComplete();
            worksAdapter.setNewData(list);
        } else {
            worksAdapter.addData(list);
        }
        // A page with fewer than 10 items, or null, is treated as the last page. For example, 7
        // items ends loading, while 10 items allows another page, and only when logged in.
        if (list == null || list.size() < 10) {
            worksAdapter.loadMoreEnd(false);
        } else {
            worksAdapter.loadMoreComplete();
            worksAdapter.setEnableLoadMore(isLogin());
        }
    }

    @Override
    public void showError(Throwable error) {
        ((BaseMvpActivity) getActivity()).stopLoading();
        // Ends a pending pull and shows the error view, whose retry reloads from the first page.
        refreshLayout.refreshComplete();
        setEmptyView(true, worksRecyclerView, worksAdapter, this::onRetryClick);
    }

    private void onRetryClick(View v) {
        loadData(true);
    }

    @Override
    public void showHotList(List<HotBean> bannerList) {
        // Empty or null data removes the banner header and leaves the auto-scroll unstarted.
        if (bannerList == null || bannerList.isEmpty()) {
            worksAdapter.removeHeaderView(bannerHeader);
            return;
        }
        bannerAdapter.setNewData(bannerList);
        // Added on top of a drama header that answered first, instead of replacing it.
        if (bannerHeader.getParent() == null) {
            worksAdapter.addHeaderView(bannerHeader, 0);
        }
        // Starts near the middle of a very large position range so the banner can scroll both
        // ways. Subtracting the remainder makes the start a multiple of the item count. For
        // example, with 4 items, 1073741823 - 3 = 1073741820, which is 0 modulo 4 and matches the
        // first dot being active.
        bannerRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % bannerList.size());
        //小点点
        if (pointLayout.getChildCount() != bannerList.size()) {
            pointLayout.removeAllViews();
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(i == 0 ? activeDot : whiteDot);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = i == 0 ? 0 : DensityUtils.dip2px(mContext, 10);
                imageView.setLayoutParams(lp);
                pointLayout.addView(imageView);
            }
        } else {
            for (int i = 0; i < pointLayout.getChildCount(); i++) {
                ((ImageView) pointLayout.getChildAt(i)).setImageDrawable(i == 0 ? activeDot : whiteDot);
            }
        }
        //自动滑动
        bannerRecyclerView.removeCallbacks(bannerScrollRunnable);
        // The earlier callback was removed just above, so only one auto-scroll chain runs even
        // when banner data arrives again.
        bannerScrollRunnable = this::scrollBanner;
        bannerRecyclerView.postDelayed(bannerScrollRunnable, 5000);
    }

    /**
     * Scrolls one page forward from the first visible item and reposts itself every 5 seconds
     * until its callback is removed.
     */
    private void scrollBanner() {
        int currentItem = ((LinearLayoutManager) bannerRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        bannerRecyclerView.smoothScrollToPosition(currentItem + 1);
        bannerRecyclerView.postDelayed(bannerScrollRunnable, 5000);
    }

    @Override
    public void showDramas(List<JapaneseDramaInfo> dramaList) {
        // Empty or null data removes the drama header; otherwise the header is placed at index 0
        // or 1 depending on whether the banner header is attached.
        if (dramaList == null || dramaList.isEmpty()) {
            worksAdapter.removeHeaderView(japaneseDramaHeader);
            return;
        }
        japaneseDramaAdapter.setNewData(dramaList);
        // Below the banner header at index 0, or at the top when there is no banner.
        worksAdapter.setHeaderView(japaneseDramaHeader, bannerHeader.getParent() == null ? 0 : 1);
    }

    /**
     * Does nothing before the views are found. Otherwise it jumps to the top and starts a refresh,
     * which reaches loadData(true) through the refresh handler.
     */
    public void scrollAndRefresh() {
        if (worksRecyclerView == null || refreshLayout == null) {
            return;
        }
        worksRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }
}
