/*
 * Lists works related to one work. onCreate reads workType and dynamicId from the intent, sets a
 * video adapter for type 3 or a dynamic adapter otherwise, and asks the presenter to load related
 * works. showWorks appends the results, adds a "no more" footer and opens a detail screen when an
 * item is tapped. showEmpty shows an empty view whose retry reloads the same id.
 */
package com.welnetro.dynamic.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.welnetro.dynamic.presenter.RelevantRecommendationsPresenter;
import com.welnetro.dynamic.view.adapter.DynamicRelevantRecommendationsAdapter;
import com.welnetro.dynamic.view.adapter.VideoRelevantRecommendationsAdapter;
import com.welnetro.dynamic.view.WorkRecommendView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.UIUtil;

import java.util.List;

/**
 * @describe(相关推荐页面)
 */
@CreatePresenter(RelevantRecommendationsPresenter.class)
public class RelevantRecommendationsActivity extends BaseMvpActivity<WorkRecommendView, RelevantRecommendationsPresenter> implements WorkRecommendView {
    /**
     * Built once in initViews and added as the footer on each successful load.
     */
    private TextView emptyFooterView;
    private RecyclerView recyclerView;
    private VideoRelevantRecommendationsAdapter videoAdapter;
    private DynamicRelevantRecommendationsAdapter dynamicAdapter;
    private long dynamicId;//作品id
    private int workType;//作品类型  1、2为动态 3为视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevant_recommendations);
        workType = getIntent().getIntExtra("workType", 0);
        // 0 when the extra is missing; the same id is reused by both retry callbacks.
        dynamicId = getIntent().getLongExtra("dynamicId", 0);
        initViews();
        getMvpPresenter().loadRelevantWorks(dynamicId);
    }

    private void initViews() {
        mTitleBar.setTitle("相关推荐");
        recyclerView = findViewById(R.id.rv_relevantre_commendations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //创建底部提示控件
        emptyFooterView = new TextView(this);
        emptyFooterView.setText("没有更多了");
        emptyFooterView.setTextColor(Color.parseColor("#222222"));
        emptyFooterView.setTextSize(12);
        emptyFooterView.setGravity(Gravity.CENTER);
        // A fixed 40dp row with centred 12sp text.
        emptyFooterView.setHeight(UIUtil.dip2px(this, 40.0));
        // Type 3 lists videos; every other type, a plain dynamic's 0 too, lists dynamics.
        if (workType != 3) {//添加动态adapter
            dynamicAdapter = new DynamicRelevantRecommendationsAdapter(R.layout.item_dynamic_relevant_recommendations, null);
            recyclerView.setAdapter(dynamicAdapter);
        } else {//添加视频adapter
            videoAdapter = new VideoRelevantRecommendationsAdapter(R.layout.item_video_relevant_recommendations, null);
            recyclerView.setAdapter(videoAdapter);
        }
    }

    @Override
    public void showWorks(List<WorkRecommendBean> list) {
        //数据请求成功 设置相关recyclerview
        if (workType != 3) {
            // Results are appended rather than replacing earlier data. The footer is added only
            // after data arrives.
            dynamicAdapter.addData(list);
            dynamicAdapter.addFooterView(emptyFooterView);
            setEmptyView(false, recyclerView, dynamicAdapter, null);
            //子项点击事件
            dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<WorkRecommendBean> recommendBeans = dynamicAdapter.getData();
                    // The tapped item is looked up by position in the adapter's data list.
                    WorkRecommendBean bean = recommendBeans.get(position);
                    // Opens the dynamic detail with the item's id, type and view count.
                    DynamicDetailsActivity.startWithCount(RelevantRecommendationsActivity.this, bean.getId()
                            , bean.getType(), false, bean.getViewCount());
                }
            });
        } else if (workType == 3) {
            videoAdapter.addData(list);
            videoAdapter.addFooterView(emptyFooterView);
            setEmptyView(false, recyclerView, videoAdapter, null);
            //子项点击事件
            videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<WorkRecommendBean> recommendBeans = videoAdapter.getData();
                    WorkRecommendBean bean = recommendBeans.get(position);
                    // Opens video playback with the item's id and play count.
                    VideoPlayDetailsActivity.start(RelevantRecommendationsActivity.this, bean.getId(), bean.getPlayNum(), 1);
                }
            });
        }
    }

    @Override
    public void showEmpty() {
        //数据请求失败
        if (workType != 3) {
            // On failure the empty view of whichever adapter was set gets a retry callback. Both
            // callbacks call loadRelevantWorks with the same dynamicId.
            setEmptyView(true, recyclerView, dynamicAdapter, this::onDynamicRetry);
        } else if (workType == 3) {
            setEmptyView(true, recyclerView, videoAdapter, this::onVideoRetry);
        }
    }

    //重新请求接口
    private void onDynamicRetry(View view) {
        getMvpPresenter().loadRelevantWorks(dynamicId);
    }

    private void onVideoRetry(View view) {
        getMvpPresenter().loadRelevantWorks(dynamicId);
    }
}
