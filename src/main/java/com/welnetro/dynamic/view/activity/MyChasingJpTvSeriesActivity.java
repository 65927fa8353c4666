/*
 * Shows a paged vertical list of drama entries loaded through the presenter's loadChasingList. It
 * passes true for the first load and false for each further page requested by scrolling.
 * showVideos replaces or appends the data and decides whether paging continues. Tapping a row
 * opens the details screen for its jpTvId.
 */
package com.welnetro.dynamic.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.welnetro.dynamic.presenter.MyChasingTvSeriesPresenter;
import com.welnetro.dynamic.view.adapter.MyChasingJpTvSeriesAdapter;
import com.welnetro.dynamic.view.VideoListView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;

import java.util.List;

@CreatePresenter(MyChasingTvSeriesPresenter.class)
public class MyChasingJpTvSeriesActivity extends BaseMvpActivity<VideoListView, MyChasingTvSeriesPresenter> implements VideoListView {

    private List<JpVideoRecommendBean> seriesList;
    private MyChasingJpTvSeriesAdapter seriesAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chasing_tv_series);
        initViews();
        initListeners();
        // The first load is requested only after the load-more and click listeners are attached.
        getMvpPresenter().loadChasingList(true);
    }

    private void initViews() {
        mTitleBar.setTitle("我的追剧");
        recyclerView = findViewById(R.id.my_chasing_tv_series_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        seriesAdapter = new MyChasingJpTvSeriesAdapter(R.layout.item_my_chasing_tv_series, seriesList);
        recyclerView.setAdapter(seriesAdapter);
    }

    private void initListeners() {
        seriesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMvpPresenter().loadChasingList(false);
            }
        }, recyclerView);
        seriesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, so position indexes the list
                // last set or appended in showVideos.
                JpVideoRecommendBean bean = (JpVideoRecommendBean) seriesAdapter.getData().get(position);
                JpDramaDetailsActivity.start(MyChasingJpTvSeriesActivity.this, bean.getJpTvId());
            }
        });
    }

    @Override
    public void showVideos(boolean refresh, List<JpVideoRecommendBean> videos) {
        setEmptyView(false, recyclerView, seriesAdapter, null);
        if (refresh) {
            seriesAdapter.setNewData(videos);
            // Paging is turned off when the first page does not fill the visible list.
            seriesAdapter.disableLoadMoreIfNotFullPage();
        } else {
            seriesAdapter.addData(videos);
        }
        // Fewer than 20 items, or none, marks the last page. A full page of 20 keeps paging on
        // only when the user is logged in, so signed-out users see only the first page.
        if (videos == null || videos.size() < 20) {
            seriesAdapter.loadMoreEnd(false);
        } else {
            seriesAdapter.loadMoreComplete();
            seriesAdapter.setEnableLoadMore(isLogin());
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // No retry listener is given here, unlike the reload flows on the other list screens.
        setEmptyView(true, recyclerView, seriesAdapter, null);
    }
}
