/*
 * Shows a channel's works as a two-column grid whose single header holds an auto-scrolling banner
 * with page dots, a recommended list, a swappable hot grid and the title of the newest works. All
 * fetching goes through loadData: a refresh asks the presenter for banner items and for entry
 * types 1, 2 and 3 with clearing, while load-more asks only for type 3 and appends. The presenter
 * answers through showHotList, showChannelWorks or showEmpty, and showChannelWorks routes each
 * batch by entryType into a header section or the main grid. Banner timing lives in
 * autoScrollRunnable, which re-posts itself every 5 seconds until it is removed.
 */
package com.welnetro.dynamic.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.welnetro.dynamic.presenter.ChannelWorksListPresenter;
import com.welnetro.dynamic.view.ChannelDetailView;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.BannerAdapter;
import com.welnetro.dynamic.view.adapter.CreativeCenterAdapter;
import com.welnetro.dynamic.view.adapter.WorksAdapter;
import com.welnetro.dynamic.view.widget.FixScrollerPtrFrameLayout;
import com.welnetro.dynamic.view.widget.FixScrollerRecyclerView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.LoadMoreFooter;
import com.dravaren.common.widget.RefreshHeader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 频道作品列表
 */
@CreatePresenter(ChannelWorksListPresenter.class)
public class ChannelWorksFragment2 extends BaseMvpFragment<ChannelDetailView, ChannelWorksListPresenter>
        implements ChannelDetailView {

    /**
     * Stores topicId and type in the arguments Bundle under the keys that onInitArguments reads
     * back; type is later passed unchanged to every loadWorks call.
     */
    public static ChannelWorksFragment2 newInstance(long topicId, int type) {
        ChannelWorksFragment2 fragment = new ChannelWorksFragment2();
        Bundle bundle = new Bundle(2);
        bundle.putLong("topicId", topicId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private long topicId;
    private int type;

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        // Missing keys fall back to topicId 0 and type 1.
        topicId = bundle.getLong("topicId", 0L);
        type = bundle.getInt("type", 1);
    }

    private FixScrollerPtrFrameLayout ptrFrameLayout;
    private FixScrollerRecyclerView worksRecyclerView;
    private WorksAdapter worksAdapter;

    private LinearLayout pointContainer;

    private RecyclerView bannerRecyclerView;
    private BannerAdapter bannerAdapter;

    private Drawable pointNormalDrawable;
    private Drawable pointSelectedDrawable;

    private TextView recommendTitle;
    private RecyclerView recommendRecyclerView;
    private CreativeCenterAdapter recommendAdapter;

    private View hotLayout;
    private TextView hotTitle;
    private TextView changeButton;
    private RecyclerView hotRecyclerView;
    private WorksAdapter hotAdapter;

    private TextView newTitle;

    private Runnable autoScrollRunnable;

    private View bannerHeaderView;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_works_list;
    }

    @Override
    public void onFindViews() {
        // The two dot drawables are loaded once and reused by the banner scroll listener and
        // showHotList, so each dot only swaps between these two instances.
        pointNormalDrawable = getResources().getDrawable(R.drawable.point_white_stroke_1dp);
        pointSelectedDrawable = getResources().getDrawable(R.drawable.point_22222);

        ptrFrameLayout = mView.findViewById(R.id.ptr_frame_layout);
        final RefreshHeader header = new RefreshHeader(mContext);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A pull starts only when the content cannot scroll further up, per PtrDefaultHandler, and
        // it runs the same full refresh as the first load.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        // Pull-to-refresh is enabled only if the user is logged in when the views are built;
        // nothing in this class re-enables it later.
        ptrFrameLayout.setEnabled(isLogin());

        worksRecyclerView = mView.findViewById(R.id.rv_works);
        setupWorksList();
    }

    /**
     * Builds the main two-column grid; the cast assumes the RecyclerView's default item animator
     * is a SimpleItemAnimator, and turning off change animations stops changed items from
     * cross-fading.
     */
    private void setupWorksList() {
        ((SimpleItemAnimator) worksRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        worksRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        worksAdapter = new WorksAdapter(R.layout.item_works);

        // setupBanner must run after worksAdapter exists, because it ends by installing the header
        // on this adapter.
        setupBanner();

        worksAdapter.setLoadMoreView(new LoadMoreFooter());
        // With header-and-empty on, the banner header stays on screen while the empty view is
        // shown.
        worksAdapter.setHeaderAndEmpty(true);
        // Reaching the end of the grid loads the next page of newest works only.
        worksAdapter.setOnLoadMoreListener(this::loadMoreWorks, worksRecyclerView);
        worksAdapter.setOnItemClickListener(this::onWorksItemClick);
        worksRecyclerView.setAdapter(worksAdapter);
    }

    private void loadMoreWorks() {
        loadData(false);
    }

    private void onWorksItemClick(BaseQuickAdapter adapter, View v, int position) {
        // When checkLogin returns true the click is dropped; the cast requires the host activity
        // to be a BaseMvpActivity.
        if (((BaseMvpActivity) getActivity()).checkLogin()) return;
        DynamicInfo dynamicInfo = (DynamicInfo) worksAdapter.getData().get(position);
        if (dynamicInfo != null) openDynamicDetail(dynamicInfo);
    }

    /**
     * Shared by grid, recommended and hot clicks: workType 3 opens the video player with the play
     * count and the fixed value 22, and any other work type opens the detail screen for result
     * with request code 14, passing id, type, view count and showKeyboard false.
     */
    private void openDynamicDetail(DynamicInfo dynamicInfo) {
        if (dynamicInfo.getWorkType() == 3) {
            VideoPlayDetailsActivity.start(getActivity(), dynamicInfo.getId(), dynamicInfo.getPlayNum(), 22);
        } else {
            startActivityForResult(new Intent(mContext, DynamicDetailsActivity.class)
                            .putExtra("dynamicId", dynamicInfo.getId())
                            .putExtra("type", dynamicInfo.getType())
                            .putExtra("showKeyboard", false)
                            .putExtra("count", dynamicInfo.getViewCount())
                    , 14);
        }
    }

    private void setupBanner() {
        bannerHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.head_channel_banner, worksRecyclerView, false);
        bannerRecyclerView = bannerHeaderView.findViewById(R.id.rv_banner);
        ViewGroup.LayoutParams layoutParams = bannerRecyclerView.getLayoutParams();
        // Height keeps a 67:30 ratio of screen width minus 40dp; for example 1080px at density 3
        // gives (1080 - 120) / 67 * 30 = 429.85, truncated to 429.
        layoutParams.height = (int) ((DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40)) / 67f * 30f);
        bannerRecyclerView.setLayoutParams(layoutParams);
        bannerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        bannerAdapter = new BannerAdapter(R.layout.item_banner);
        bannerAdapter.setOnItemClickListener(this::onBannerItemClick);
        bannerRecyclerView.setAdapter(bannerAdapter);
        // The snap helper makes the horizontal banner settle on one item per swipe.
        new PagerSnapHelper().attachToRecyclerView(bannerRecyclerView);

        pointContainer = bannerHeaderView.findViewById(R.id.ll_point);
        bannerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On idle, the dot index is the first visible position modulo the dot count, so
                // the large positions used by showHotList map back to 0..n-1; with 3 items the
                // start position 1073741823 gives dot 0 and the next one gives dot 1. With no dots
                // the loop does not run, so there is no division by zero.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) bannerRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    for (int i = 0; i < pointContainer.getChildCount(); i++) {
                        ((ImageView) pointContainer.getChildAt(i)).setImageDrawable(
                                firstVisibleItemPosition % pointContainer.getChildCount() == i ? pointSelectedDrawable : pointNormalDrawable);
                    }
                }
            }
        });

        recommendTitle = bannerHeaderView.findViewById(R.id.tv_recommend);
        recommendRecyclerView = bannerHeaderView.findViewById(R.id.rv_recommend);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recommendAdapter = new CreativeCenterAdapter(R.layout.item_creative_center);
        recommendAdapter.setDisplayMode(1);
        recommendAdapter.setOnItemClickListener(this::onRecommendItemClick);
        recommendRecyclerView.setAdapter(recommendAdapter);

        hotLayout = bannerHeaderView.findViewById(R.id.ll_hot);
        hotTitle = bannerHeaderView.findViewById(R.id.tv_hot);
        changeButton = bannerHeaderView.findViewById(R.id.tv_change);
        // Change reloads only the hot section, with clearing.
        changeButton.setOnClickListener(this::onChangeClick);
        hotRecyclerView = bannerHeaderView.findViewById(R.id.rv_hot);
        hotRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        hotAdapter = new WorksAdapter(R.layout.item_works);
        hotAdapter.setOnItemClickListener(this::onHotItemClick);
        hotRecyclerView.setAdapter(hotAdapter);

        newTitle = bannerHeaderView.findViewById(R.id.tv_new);

        // Every header section sits in this one header view, so they all scroll with the main
        // grid.
        worksAdapter.setHeaderView(bannerHeaderView);
    }

    private void onBannerItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (((BaseMvpActivity) getActivity()).checkLogin()) return;
        HotBean item = (HotBean) bannerAdapter.getData().get(position);
        int showType = item.getShowType();
        int workType = item.getWorkType();
        long businessType = item.getBusinessType();
        long dynamicId = item.getDynamicId();
        int jpTvId = item.getJpTvId();
        String entryUrl = item.getEntryUrl();
        // This type is the banner item's own value and shadows the fragment field of the same
        // name.
        int type = item.getType();

        // showType 1 opens entryUrl in a web view when it is non-empty. showType 3 opens the
        // detail screen for businessType 1, or for businessType 2 with workType 1 or 2, and opens
        // the video player with only the id for workType 3. showType 4 opens the drama page. Any
        // other value does nothing.
        if (showType == 1) {
            // 网页
            if (!TextUtils.isEmpty(entryUrl)) {
                CommonWebViewActivity.startWithHotBean(mContext, entryUrl, item);
            }
        } else if (showType == 3) {
            // 动态
            if (businessType == 1L) {
                DynamicDetailsActivity.start(mContext, dynamicId, type, false);
            } else if (businessType == 2L) {
                if (workType == 1) {
                    DynamicDetailsActivity.start(mContext, dynamicId, type, false);
                } else if (workType == 2) {
                    DynamicDetailsActivity.start(mContext, dynamicId, type, false);
                } else if (workType == 3) {
                    startActivity(new Intent(mContext, VideoPlayDetailsActivity.class)
                            .putExtra("dynamicId", dynamicId));
                }
            }

        } else if (showType == 4) {
            JpDramaDetailsActivity.start(getActivity(), jpTvId);
        }
    }

    private void onRecommendItemClick(BaseQuickAdapter adapter, View v, int position) {
        // getItem returns null for a position outside the data, hence the null check.
        DynamicInfo dynamicInfo = recommendAdapter.getItem(position);
        if (dynamicInfo != null) openDynamicDetail(dynamicInfo);
    }

    private void onChangeClick(View v) {
        getMvpPresenter().loadWorks(topicId, type, 2, true);
    }

    private void onHotItemClick(BaseQuickAdapter adapter, View v, int position) {
        DynamicInfo dynamicInfo = (DynamicInfo) hotAdapter.getItem(position);
        if (dynamicInfo != null) openDynamicDetail(dynamicInfo);
    }

    /**
     * The third loadWorks argument matches the entryType branches of showChannelWorks and the
     * fourth matches shouldClear. A refresh also reloads the banner, recommended (1) and hot (2)
     * sections, while newest (3) is requested on every call and replaces the list only when
     * isRefresh is true.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            getMvpPresenter().loadHotBeans(topicId);
            getMvpPresenter().loadWorks(topicId, type, 1, true);
            getMvpPresenter().loadWorks(topicId, type, 2, true);
        }
        getMvpPresenter().loadWorks(topicId, type, 3, isRefresh);
    }

    @Override
    public void initiate() {
        // The first load is the same full refresh as a pull or a retry.
        loadData(true);
    }

    @Override
    public void showChannel(ChannelInfo channelInfo) {

    }

    @Override
    public void showHotList(List<HotBean> data) {
        // Null or empty data hides both the banner and its dots.
        if (data == null || data.isEmpty()) {
            bannerRecyclerView.setVisibility(View.GONE);
            pointContainer.setVisibility(View.GONE);
            return;
        }

        bannerRecyclerView.setVisibility(View.VISIBLE);
        pointContainer.setVisibility(View.VISIBLE);
        bannerAdapter.setNewData(data);
        // Dots are rebuilt only when the item count changes; otherwise the existing dots are just
        // reset to select the first one.
        if (pointContainer.getChildCount() != data.size()) {
            pointContainer.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(i == 0 ? pointSelectedDrawable : pointNormalDrawable);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Dots are spaced 10dp apart, with no margin before the first.
                layoutParams.leftMargin = i == 0 ? 0 : DensityUtils.dip2px(mContext, 10);
                imageView.setLayoutParams(layoutParams);
                pointContainer.addView(imageView);
            }
        } else {
            for (int i = 0; i < pointContainer.getChildCount(); i++) {
                ((ImageView) pointContainer.getChildAt(i)).setImageDrawable(i == 0 ? pointSelectedDrawable : pointNormalDrawable);
            }
        }

        // Starts near the middle of the int range at a multiple of data.size(), so the first item
        // shows and swiping works both ways; 5 items give 1073741823 - 3 = 1073741820. data.size()
        // is non-zero here because of the early return.
        bannerRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % data.size());
        // Cancels any loop posted by an earlier call before replacing the runnable, so only one
        // auto-scroll loop runs.
        bannerRecyclerView.removeCallbacks(autoScrollRunnable);
        autoScrollRunnable = this::autoScrollBanner;
        bannerRecyclerView.postDelayed(autoScrollRunnable, 5000L);
    }

    /**
     * Smooth-scrolls one item past the first visible one, then re-posts the same field value, so
     * removing autoScrollRunnable ends the loop.
     */
    private void autoScrollBanner() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) bannerRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        bannerRecyclerView.smoothScrollToPosition(firstVisibleItemPosition + 1);
        bannerRecyclerView.postDelayed(autoScrollRunnable, 5000L);
    }

    @Override
    public void showChannelWorks(ChannelWorksInfo channelWorksInfo, int entryType, boolean shouldClear) {
        // Every result clears the empty view and ends the refresh indicator, so a refresh that
        // fires four requests finishes on the first answer that arrives.
        setEmptyView(false, worksRecyclerView, worksAdapter, null);
        ptrFrameLayout.refreshComplete();

        List<DynamicInfo> dynamicVoList = channelWorksInfo.getDynamicVoList();
        // entryType 1 fills the recommended list, 2 fills the hot grid, and any other value is
        // treated as newest works in the main grid.
        if (entryType == 1) {
            // 推荐
            if (dynamicVoList != null && !dynamicVoList.isEmpty()) {
                recommendTitle.setVisibility(View.VISIBLE);
                recommendRecyclerView.setVisibility(View.VISIBLE);
                recommendTitle.setText(channelWorksInfo.getBusinessName());
                recommendAdapter.setNewData(dynamicVoList);
            } else {
                recommendTitle.setVisibility(View.GONE);
                recommendRecyclerView.setVisibility(View.GONE);
            }

        } else if (entryType == 2) {
            // 热点
            if (dynamicVoList != null && !dynamicVoList.isEmpty()) {
                hotLayout.setVisibility(View.VISIBLE);
                hotRecyclerView.setVisibility(View.VISIBLE);
                hotTitle.setText(channelWorksInfo.getBusinessName());
                hotAdapter.setNewData(dynamicVoList);
            } else {
                hotLayout.setVisibility(View.GONE);
                hotRecyclerView.setVisibility(View.GONE);
            }

        } else {
            // 新作
            newTitle.setText(channelWorksInfo.getBusinessName());
            // A cleared request replaces the grid; a load-more request appends to it.
            if (shouldClear) {
                worksAdapter.setNewData(dynamicVoList);
            } else {
                worksAdapter.addData(dynamicVoList);
            }
            // The batch and the number 10 go to the base helper that updates the load-more footer.
            notifyLoadMoreView(worksAdapter, dynamicVoList, 10);
        }
    }

    @Override
    public void showEmpty() {
        // The empty view's retry runs a full refresh.
        setEmptyView(true, worksRecyclerView, worksAdapter, this::onRetryClick);
    }

    private void onRetryClick(View view) {
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        // Stops the banner loop so it does not keep running against a destroyed view; the null
        // check covers a view that was never built.
        if (bannerRecyclerView != null) bannerRecyclerView.removeCallbacks(autoScrollRunnable);
        super.onDestroyView();
    }

    @Override
    public void onSetListener() {

    }
}
