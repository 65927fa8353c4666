/*
 * Shows a pull-to-refresh, paged list of hot entries supplied by HotPresenter. The presenter calls
 * back showHotList with each page, or onHotEmpty when nothing arrives. A refresh or retry asks for
 * the first page with true, and the load-more listener asks for the next page with false after a
 * 1.5 second delay. The hotBeans field and the loadError flag carry each result into the next
 * load-more check. Tapping a row opens its entry URL in a web view, and tapping its participation
 * area opens the publish screen with the row's tag.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.view.activity.PublishActivity;
import com.evveza.personal.R;
import com.evveza.personal.presenter.HotPresenter;
import com.evveza.personal.view.HotListView;
import com.evveza.personal.view.adapter.HotAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.webview.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(HotPresenter.class)
public class HotActivity extends BaseMvpActivity<HotListView, HotPresenter> implements HotListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HotAdapter adapter;
    /**
     * Starts as the adapter's backing list, then is replaced by each page that showHotList
     * receives, so its size is that of the last page rather than of the whole list.
     */
    private List<HotBean> hotBeans = new ArrayList<>();
    /**
     * Set by onHotEmpty, and cleared by showHotList or by the load-more callback once it has shown
     * the failure.
     */
    private boolean loadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        initViews();
        initListeners();
        // true requests the first page; the list fills when the presenter calls showHotList.
        getMvpPresenter().loadHotUsers(true);
    }

    private void initViews() {
        mTitleBar.setTitle("");
        refreshLayout = findViewById(R.id.hot_refresh_layout);

        recyclerView = findViewById(R.id.hot_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotAdapter(this, R.layout.item_hot_layout, hotBeans);
        recyclerView.setAdapter(adapter);
        setEmptyView(false,null, adapter, null,null);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while the first page is fetched again, so no next-page
                // request starts during the refresh.
                adapter.setEnableLoadMore(false);
                getMvpPresenter().loadHotUsers(true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A last page of under 20 items is taken as the end of the list. For
                        // example, a page of 12 shows the end footer and requests nothing more,
                        // while a page of 20 goes on to request the next page.
                        if (hotBeans.size() < 20) {
                            adapter.loadMoreEnd();
                        } else {
                            if (!loadError) {
                                getMvpPresenter().loadHotUsers(false);
                                // loadMoreComplete only clears the loading footer; the new rows
                                // come later, when showHotList runs with isRefresh false and
                                // appends them.
                                adapter.loadMoreComplete();
                            } else {
                                // The flag is cleared so that the attempt after this shown failure
                                // requests a page again.
                                loadError = false;
                                adapter.loadMoreFail();
                            }
                        }
                    }
                }, 1500);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotBean hotBean = (HotBean) adapter.getData().get(position);
                CommonWebViewActivity.start(context, hotBean.getEntryUrl());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.participation_activities_ll) {
                    HotBean hotBean = (HotBean) adapter.getData().get(position);
                    int labelTagId = hotBean.getTagId();
                    String labelTagName = hotBean.getTagName();
                    // The publish screen receives the row's tag id and name under the keys tagId
                    // and tagName.
                    Intent publishIntent = new Intent(HotActivity.this, PublishActivity.class);
                    Bundle bundleTag = new Bundle();
                    bundleTag.putInt("tagId", labelTagId);
                    bundleTag.putString("tagName", labelTagName);
                    publishIntent.putExtras(bundleTag);
                    startActivity(publishIntent);
                }
            }
        });
    }

    @Override
    public void showHotList(List<HotBean> hotBeans, boolean isRefresh) {
        loadError = false;
        // Only a refresh started the spinner, so only a refresh result stops it.
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        }
        if (hotBeans != null) {
            this.hotBeans = hotBeans;
            if (isRefresh) {
                adapter.setNewData(hotBeans);
                // After the first page, load-more is turned off when the rows do not fill the
                // screen.
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                adapter.addData(hotBeans);
            }
        }
    }

    @Override
    public void onHotEmpty() {
        loadError = true;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Shows the empty state with a retry action that switches off load-more and reloads the
        // first page.
        setEmptyView(true, recyclerView, adapter, v -> retryLoad(v));
    }

    private void retryLoad(View v) {
        adapter.setEnableLoadMore(false);
        getMvpPresenter().loadHotUsers(true);
    }
}
