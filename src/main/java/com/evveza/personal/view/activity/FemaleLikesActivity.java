/*
 * Shows a two-column grid of users who liked the current user, paged through the presenter, with
 * pull-to-refresh and load-more. onCreate builds the views and listeners, then asks the presenter
 * for the first page (clean = true) and for the black-list notice. The presenter answers through
 * showFemaleLike, onNotifyCleared and showBlackListNotify. loadFailed carries a failed request
 * over to the next load-more check. currentBean remembers the row whose message icon was tapped,
 * so a SendMessageEvent from RxBus can mark that row with status 3.
 */
package com.evveza.personal.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.expand.event.SendMessageEvent;
import com.netease.nim.uikit.expand.view.dialog.BlackListDialog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.evveza.personal.R;
import com.evveza.personal.presenter.FemaleLikesPresenter;
import com.evveza.personal.view.adapter.FemaleLikesAdapter;
import com.evveza.personal.view.bean.BlackListNotifyBean;
import com.evveza.personal.view.bean.FemaleLikeBean;
import com.evveza.personal.view.NotifyView;
import com.evveza.personal.view.widght.SpaceItemDecoration;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.widget.TitleBar;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(FemaleLikesPresenter.class)
public class FemaleLikesActivity extends BaseMvpActivity<NotifyView, FemaleLikesPresenter> implements NotifyView {

    private RecyclerView recyclerView;
    private FemaleLikesAdapter likesAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only by the child-click listener and null until then, so send events that arrive before
     * any tap change nothing.
     */
    private FemaleLikeBean.MyLikeListBean currentBean;  // 当前点过赞选中的对象对象

    /**
     * 下一页接口请求失败
     */
    private boolean loadFailed = false;
    /**
     * Handed to the adapter at first, then replaced by each page received. Its size is the size of
     * the last page, not the total shown, and load-more relies on that.
     */
    private List<FemaleLikeBean.MyLikeListBean> likeList = new ArrayList<>();
    /**
     * Created lazily on the first click on a row whose upload flag is non-zero, then reused.
     */
    private LikeCheckFragment profileNavigator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_female_likes);
        initViews();
        initListeners();
        showLoading();
        // 女生喜欢
        getMvpPresenter().loadFemaleLikes(UserSession.getInstance().getUid(), true);
        getMvpPresenter().loadBlackListNotify(UserSession.getInstance().getUid());
        // The subscription is bound to the activity lifecycle through RxLifecycle, so events stop
        // reaching this screen when it ends.
        RxBus.get().toObservable(SendMessageEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onSendMessageEvent);
    }

    private void onSendMessageEvent(SendMessageEvent sendMessageEvent) throws Exception {
        if (likesAdapter != null && currentBean != null) {
            // The position of currentBean is not kept, so the whole list is redrawn to show the
            // new status.
            currentBean.setLikeStatus(3);
            likesAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.female_likes_rv);
        refreshLayout = findViewById(R.id.female_likes_refresh_layout);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.female_likes_title);
        likesAdapter = new FemaleLikesAdapter(R.layout.item_female_likes, likeList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 16.0F)));
        recyclerView.setAdapter(likesAdapter);
        // 头部提示
        View header = LayoutInflater.from(this).inflate(R.layout.layout_likes_you_header, null);
        TextView headerTv = header.findViewById(R.id.likes_header_tv);
        headerTv.setText(R.string.female_likes_header_tip);
        // The header sits at index 0 above the grid and stays in place when setNewData replaces
        // the rows.
        likesAdapter.addHeaderView(header,0);
        // 空视图
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_female_likes_view, null);
        likesAdapter.setEmptyView(emptyView);
    }

    private void initListeners() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off and any "no more" footer is removed first, so a
                // delayed load-more cannot append to data that the refresh is about to replace.
                likesAdapter.setEnableLoadMore(false);
                likesAdapter.removeAllFooterView();
                getMvpPresenter().loadFemaleLikes(UserSession.getInstance().getUid(), true);
                getMvpPresenter().loadBlackListNotify(UserSession.getInstance().getUid());
            }
        });
        // 上拉加载更多
        likesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more decision runs one second after the request, on the RecyclerView's
                // message queue.
                recyclerView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The list is capped at 100 entries. loadMoreEnd(true) hides the
                                // adapter's own end view, and a grey centred text footer is shown
                                // in its place.
                                if (likesAdapter.getData().size() >= 100) {
                                    TextView textView = new TextView(FemaleLikesActivity.this);
                                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                                    layoutParams.setMargins(0, 10, 0, 10);
                                    textView.setLayoutParams(layoutParams);
                                    textView.setText(R.string.female_likes_loadmore_end);
                                    textView.setTextColor(Color.parseColor("#aaaaaa"));
                                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                                    likesAdapter.loadMoreEnd(true);
                                    likesAdapter.setFooterView(textView);
                                } else {
                                    // A last page with fewer than 20 entries counts as the final
                                    // one. For example, a page of 12 ends paging without another
                                    // request.
                                    if (likeList != null && likeList.size() < 20) {
                                        likesAdapter.loadMoreEnd();
                                    } else {
                                        // loadFailed is consumed once. After a failure, this check
                                        // shows the retry state and clears the flag, so the next
                                        // attempt requests again.
                                        if (!loadFailed) {
                                            getMvpPresenter().loadFemaleLikes(UserSession.getInstance().getUid(), false);
                                            // Marked complete as soon as the request is sent. The
                                            // new rows arrive later through showFemaleLike with
                                            // clean = false.
                                            likesAdapter.loadMoreComplete();
                                        } else {
                                            // 加载失败显示loadmore失败状态
                                            loadFailed = false;
                                            likesAdapter.loadMoreFail();
                                        }
                                    }
                                }
                            }
                        }, 1000);
            }
        }, recyclerView);
        // item点击事件
        likesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An upload flag of 0 shows a toast instead of opening the profile.
                if (likesAdapter.getData().get(position).getUploadFlag() != 0) {
                    if (profileNavigator == null) {
                        profileNavigator = new LikeCheckFragment();
                    }
                    profileNavigator.checkLikeAndOpenHomePage(FemaleLikesActivity.this, likesAdapter.getData().get(position).getUid());
                } else {
                    ToastUtils2.showToast(com.netease.nim.uikit.R.string.out_her_profile_yet);
                }
            }
        });
        // item子控件点击事件
        likesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the message-or-love icon reacts. It records the row first, so a later
                // SendMessageEvent knows which row to update.
                if (view.getId() == R.id.item_you_likes_message_or_love_iv) {
                    currentBean = likesAdapter.getData().get(position);
                    NimUIKitImpl.startP2PSession(FemaleLikesActivity.this, currentBean.getUid()+ "");
                }
            }
        });
    }

    @Override
    public void showFemaleLike(FemaleLikeBean femaleLikeBean, boolean clean) {
        // Any response, even one with no list, clears the failure flag.
        loadFailed = false;
        if (femaleLikeBean != null) {
            if (clean) {
                // Only a clean (first-page or refresh) response stops the pull-to-refresh spinner.
                refreshLayout.setRefreshing(false);
            }
            List<FemaleLikeBean.MyLikeListBean> list = femaleLikeBean.getMyLikeList();
            // With a null list, both the adapter and likeList keep their previous contents.
            if (list != null) {
                likeList = list;
                if (clean) {
                    likesAdapter.setNewData(list);
                    // If the first page does not fill the screen, load-more is turned off, so it
                    // is not triggered while the list is still short.
                    likesAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                } else {
                    likesAdapter.addData(list);
                }
            }
        }
    }

    @Override
    public void onNotifyCleared() {
        // The failure is remembered for the next load-more check, and a spinner left by a refresh
        // is stopped.
        loadFailed = true;
        ToastUtils2.showToast(com.welnetro.dynamic.R.string.network_load_failed);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showBlackListNotify(BlackListNotifyBean blackListNotifyBean) {
        if (blackListNotifyBean != null) {
            int count = blackListNotifyBean.getCount();
            ArrayList<String> blackList = (ArrayList<String>) blackListNotifyBean.getBlackList();
            // The dialog appears only when the list has at least one name, and the server's count
            // is passed along with it.
            if (blackList != null && blackList.size() > 0) {
                BlackListDialog.newInstance(blackList, count).show(this, null);
            }
        }
    }


}
