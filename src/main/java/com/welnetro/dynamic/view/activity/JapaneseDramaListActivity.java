/*
 * Shows a three-column grid of drama entries with pull-to-refresh and scroll-triggered paging, all
 * requested through the presenter's loadDramaList with a refresh flag. Pulling down or retrying
 * from the error view reloads with refresh set to true, and reaching the end of the list requests
 * the next batch with false. Results come back in showDramas, which replaces or appends the data
 * and decides whether paging continues. showError resets both the refresh and paging indicators.
 * Tapping a cell opens the details screen for that drama's id.
 */
package com.welnetro.dynamic.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.JapaneseDramaListPresenter;
import com.welnetro.dynamic.view.adapter.JapaneseDramaAdapter;
import com.welnetro.dynamic.view.DramaListView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.widget.LoadMoreFooter;
import com.dravaren.common.widget.RefreshHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

@Deprecated
@CreatePresenter(JapaneseDramaListPresenter.class)
public class JapaneseDramaListActivity extends BaseMvpActivity<DramaListView, JapaneseDramaListPresenter> implements DramaListView {

    private PtrFrameLayout refreshLayout;
    private JapaneseDramaAdapter dramaAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_japanese_drama_list);
        initViews();
        loadData(true);
    }

    private void loadData(boolean refresh) {
        getMvpPresenter().loadDramaList(refresh);
    }

    private void initViews() {
        mTitleBar.setTitle("全部日剧");

        refreshLayout = findViewById(R.id.ptr_frame_layout);
        RefreshHeader refreshHeader = new RefreshHeader(context);
        refreshLayout.setHeaderView(refreshHeader);
        // The header is also registered as a UI handler, so it receives the pull and refresh state
        // changes it draws.
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the content cannot scroll further up, so a pull in
                // the middle of the list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        recyclerView = findViewById(R.id.rv_japanese_drama);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        dramaAdapter = new JapaneseDramaAdapter(R.layout.item_japanese_drama, 1);
        dramaAdapter.setLoadMoreView(new LoadMoreFooter());
        dramaAdapter.setOnItemClickListener((adapter, view, position) -> onDramaClick(adapter, view, position));
        // Passing the RecyclerView lets the adapter call loadMore when the user reaches the end of
        // the list.
        dramaAdapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        recyclerView.setAdapter(dramaAdapter);
    }

    private void onDramaClick(BaseQuickAdapter adapter, View view, int position) {
        JapaneseDramaInfo dramaInfo = (JapaneseDramaInfo) adapter.getData().get(position);
        JpDramaDetailsActivity.start(this, dramaInfo.getJpTvId());
    }

    private void loadMore() {
        loadData(false);
    }

    @Override
    public void showDramas(boolean refresh, List<JapaneseDramaInfo> dramas) {
        setEmptyView(false, recyclerView, dramaAdapter, null);
        // On refresh the data is replaced even when dramas is null. When appending, a null list
        // adds nothing.
        if (refresh) {
            refreshLayout.refreshComplete();
            dramaAdapter.setNewData(dramas);
        } else if (dramas != null) {
            dramaAdapter.addData(dramas);
        }
        // Fewer than 9 items, or none, is treated as the last batch and paging is marked finished.
        // A batch of 9 or more keeps paging on.
        if (dramas == null || dramas.size() < 9) {
            dramaAdapter.loadMoreEnd(false);
        } else {
            dramaAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        refreshLayout.refreshComplete();
        dramaAdapter.loadMoreFail();
        setEmptyView(true, recyclerView, dramaAdapter, view -> retryLoad(view));
    }

    private void retryLoad(View v) {
        loadData(true);
    }
}
