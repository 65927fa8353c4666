/*
 * Shows a pull-to-refresh, paged list loaded with loadFollowers when the type extra is 1, or with
 * loadFans when it is 2. The uid, type and title come from the extras that start() puts in the
 * intent. MyFollowOrFansPresenter reports pages through showFollowList or appendFollowList, or
 * calls onFollowEmpty when nothing arrives, and loadError and beans carry that result into the
 * load-more check. A tap on a row's follow button changes the follow state through the presenter,
 * which answers with onFollowStateChanged, and a tap on the avatar opens that user's home page.
 * The last tapped position and row are kept so that these answers and RxBus PersonalPlaceholder
 * events act on that row.
 */
package com.evveza.personal.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evveza.personal.PersonalPlaceholder;
import com.evveza.personal.R;
import com.evveza.personal.presenter.MyFollowOrFansPresenter;
import com.evveza.personal.view.FollowFansView;
import com.evveza.personal.view.adapter.MyFollwOrFansAdapter;
import com.evveza.personal.view.bean.MyFollowOrFansBean;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.rxbus.RxBus;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * description：关注/粉丝列表
 */
@CreatePresenter(MyFollowOrFansPresenter.class)
public class MyFollowOrFansActivity extends BaseMvpActivity<FollowFansView, MyFollowOrFansPresenter>
        implements FollowFansView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyFollwOrFansAdapter adapter;
    /**
     * Intent extra keys, written by start() and read in initViews.
     */
    public static final String TYPE = "type";
    public static final String UID = "uid";
    public static final String TITLE = "title";
    private long userId;
    /**
     * Replaced by each page the presenter delivers, so the load-more check sees only the size of
     * the last page.
     */
    private List<MyFollowOrFansBean> beans;
    private boolean loadError = false;
    private int listType;
    /**
     * -1 until a row's child view is tapped; removeClickedItem does nothing while it is -1.
     */
    private int clickedPosition = -1;
    /**
     * The row last tapped; onFollowStateChanged updates this object and redraws the row at the
     * position it is given.
     */
    private MyFollowOrFansBean currentBean;
    /**
     * Created on the first avatar tap and reused after that.
     */
    private LikeCheckFragment profileDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_or_fans);
        initViews();
        initListeners();
    }

    public static void start(Activity activity, long uid, int type, String title) {
        Intent intent = new Intent(activity, MyFollowOrFansActivity.class);
        intent.putExtra(UID, uid);
        intent.putExtra(TYPE, type);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }

    private void initViews() {
        // Without a uid extra, the list belongs to the logged-in user.
        userId = getIntent().getLongExtra(UID, UserSession.getInstance().getUid());
        String actvityTitle = getIntent().getStringExtra(TITLE);
        listType = getIntent().getIntExtra(TYPE, 0);
        mTitleBar.setTitle(actvityTitle);
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        refreshLayout = findViewById(R.id.follow_or_fans_refresh_layout);
        recyclerView = findViewById(R.id.follow_or_fans_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyFollwOrFansAdapter(R.layout.item_follow_or_fans_layout, beans);
        recyclerView.setAdapter(adapter);
        // Any type other than 1 or 2 loads nothing, leaving the list empty.
        if (listType == 1) {
            getMvpPresenter().loadFollowers(userId, true);
        } else if (listType == 2) {
            getMvpPresenter().loadFans(userId, true);
        }
    }

    private void initListeners() {
        // Each PersonalPlaceholder event on the bus removes the last tapped row. bindToLifecycle
        // ends the subscription along with the activity.
        RxBus.get()
                .toObservable(PersonalPlaceholder.class)
                .compose(bindToLifecycle())
                .subscribe((Consumer<PersonalPlaceholder>) t -> removeClickedItem(t));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while the first page is fetched again.
                adapter.setEnableLoadMore(false);
                if (listType == 1) {
                    getMvpPresenter().loadFollowers(userId, true);
                } else if (listType == 2) {
                    getMvpPresenter().loadFans(userId, true);
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A last page of under 20 rows is taken as the end of the list. A full
                        // page of 20 leads to the next request, for the same list type.
                        if (beans.size() < 20) {
                            adapter.loadMoreEnd();
                        } else {
                            if (!loadError) {
                                if (listType == 1) {
                                    getMvpPresenter().loadFollowers(userId, false);
                                } else if (listType == 2) {
                                    getMvpPresenter().loadFans(userId, false);
                                }
                                // loadMoreComplete only clears the footer; the rows arrive later,
                                // through the list callbacks with isRefresh false.
                                adapter.loadMoreComplete();
                            } else {
                                // Cleared so that the attempt after this shown failure requests a
                                // page again.
                                loadError = false;
                                adapter.loadMoreFail();
                            }
                        }
                    }
                }, 1500);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position and row are saved before the view check, so a tap on any child view,
                // not only the follow button, changes them.
                clickedPosition = position;
                currentBean = (MyFollowOrFansBean) adapter.getData().get(position);
                if (view.getId() == R.id.iv_follow_or_fans_follow) {
                    // Unfollowing asks for confirmation first, while following goes through at
                    // once.
                    if (currentBean.isFollow()) {
                        CommonConfirmDialog.newInstance(
                                null,
                                "确定不再关注",
                                "取消",
                                "确定")
                                .setListener(new CommonConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onSure() {
                                        getMvpPresenter().updateFollow(currentBean.getUid(), position, false);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .show(MyFollowOrFansActivity.this, null);

                    } else {
                        getMvpPresenter().updateFollow(currentBean.getUid(), position, true);
                    }
                } else if (view.getId() == R.id.follow_or_fans_head_iv) {
                    if (profileDialog == null) {
                        profileDialog = new LikeCheckFragment();
                    }
                    profileDialog.checkLikeAndOpenHomePage(MyFollowOrFansActivity.this, currentBean.getUid());
                }
            }
        });
    }

    /**
     * Removes the row at the last tapped position and redraws the whole list. Nothing happens
     * before any row has been tapped.
     */
    private void removeClickedItem(PersonalPlaceholder t) throws Exception {
        if (clickedPosition != -1 && adapter != null) {
            adapter.getData().remove(clickedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFollowList(List<MyFollowOrFansBean> followList, boolean isRefresh) {
        // Any delivered page first clears the empty state.
        setEmptyView(false, recyclerView, adapter, null);
        loadError = false;
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        }
        // A null list only stops the spinner and clears loadError; the shown rows stay as they
        // were.
        if (followList != null) {
            this.beans = followList;
            if (isRefresh) {
                adapter.setNewData(followList);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                adapter.addData(followList);
            }
        }
    }

    @Override
    public void appendFollowList(List<MyFollowOrFansBean> followList, boolean isRefresh) {
        setEmptyView(false, recyclerView, adapter, null);
        loadError = false;
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        }
        if (followList != null) {
            this.beans = followList;
            if (isRefresh) {
                adapter.setNewData(followList);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                adapter.addData(followList);
            }
        }
    }

    @Override
    public void onFollowEmpty() {
        // The empty state offers a retry that reloads the first page of the same list type.
        setEmptyView(true, recyclerView, adapter, view -> retryLoad(view));
        // Makes the next load-more attempt show a failure instead of requesting a page.
        loadError = true;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void retryLoad(View v){
        if (listType == 1) {
            getMvpPresenter().loadFollowers(userId, true);
        } else if (listType == 2) {
            getMvpPresenter().loadFans(userId, true);
        }
    }

    @Override
    public void onFollowStateChanged(int position, boolean followCurrent) {
        if (currentBean == null || adapter == null) {
            return;
        }
        // Only a successful follow shows a toast; an unfollow is silent.
        if (followCurrent) {
            toast("关注成功");
        }
        // In the list of type 2, following back also sets the row's follow status to 1.
        if (followCurrent && listType == 2) {
            currentBean.setFollowStatus(1);
        }
        currentBean.setFollow(followCurrent);
        // Only the changed row is redrawn, not the whole list.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showFollowError(String errorMsg) {
        toast(errorMsg);
    }
}
