/*
 * Lets the user pick up to five labels for one channel and returns them to the caller. The intent
 * supplies the channel id and name plus any labels already chosen. The presenter's loadLabels
 * fetches labels with true for a first or pulled refresh and false for the next batch. Loaded
 * labels whose id matches a chosen one are shown as selected, and taps toggle selection. Save
 * sends the chosen list back as the "info" extra with RESULT_OK, and the screen slides up on open
 * and down on finish.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.LableSelectorPresenter;
import com.welnetro.dynamic.view.adapter.LableSelectorAdapter;
import com.welnetro.dynamic.view.LabelView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.LableBean;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(LableSelectorPresenter.class)
public class LableSelectorActivity extends BaseMvpActivity<LabelView, LableSelectorPresenter> implements
        View.OnClickListener, LabelView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LableSelectorAdapter lableAdapter;
    /**
     * Holds only the most recent batch from showLabels, not the whole list. Its size decides
     * whether another batch is requested.
     */
    private List<LableBean> currentLables;
    private ArrayList<LableBean> selectedLables;
    private long channelId;
    private String channelName;
    /**
     * Set by showEmpty and read once by the delayed load-more check, which then clears it.
     * showLabels also clears it.
     */
    private boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lable_selector);
        overridePendingTransition(R.anim.anim_common_bottom_dialog_in, 0);
        channelId = getIntent().getLongExtra("channelId", 0);
        channelName = getIntent().getStringExtra("channelName");
        // These labels are separate objects from the loaded ones, so later matching is done by id,
        // not by reference.
        selectedLables = getIntent().getParcelableArrayListExtra("lableBeans");
        if (selectedLables == null) {
            selectedLables = new ArrayList<>();
        }
        initViews();
        initListeners();
        getMvpPresenter().loadLabels(channelId, true);
    }

    private void initViews() {
        TextView tv_save = findViewById(R.id.tv_save);
        mTitleBar.setTitle(channelName + "-标签");
        mTitleBar.setLeftImageResource(R.drawable.ic_delete_black);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_lable);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        lableAdapter = new LableSelectorAdapter(R.layout.item_lable_selector_layout, new ArrayList<>());
        lableAdapter.setOnItemClickListener((adapter, view, position) -> onLableClick(adapter, view, position));
        recyclerView.setAdapter(lableAdapter);
        setEmptyView(false, null, lableAdapter, null, null);
    }

    private void onLableClick(BaseQuickAdapter adapter, View view, int position) {
        LableBean lable = (LableBean) lableAdapter.getData().get(position);
        if (lable.isSelected()) {
            lable.setSelected(false);
            lableAdapter.notifyItemChanged(position);
            // remove drops an equal object, and the loop then drops entries with the same id. This
            // covers labels that came in through the intent as separate objects.
            selectedLables.remove(lable);
            for (int i = 0; i < selectedLables.size(); i++) {
                LableBean selectedLable = selectedLables.get(i);
                if (selectedLable.getId() == lable.getId()) {
                    selectedLables.remove(selectedLable);
                }
            }
        } else {
            // Example: with 5 labels chosen, a sixth tap only shows the toast. The label stays
            // unselected and the list is unchanged.
            if (selectedLables.size() >= 5) {
                toast(R.string.you_can_add_up_to_5_labels);
                return;
            }
            lable.setSelected(true);
            lableAdapter.notifyItemChanged(position);
            selectedLables.add(lable);
        }
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load more is switched off while the pull refresh is in flight, so the two
                // requests do not overlap.
                lableAdapter.setEnableLoadMore(false);
                getMvpPresenter().loadLabels(channelId, true);
            }
        });
        lableAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs 1000 ms later. A last batch of fewer than 10 labels, or none,
                // ends paging. Otherwise the next batch is requested, unless the previous load
                // failed; in that case the flag is cleared so the next attempt requests again.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(currentLables == null || currentLables.size() < 10) {
                            lableAdapter.loadMoreEnd();
                        } else if(!loadFailed) {
                            getMvpPresenter().loadLabels(channelId, false);
                            lableAdapter.loadMoreComplete();
                        } else {
                            loadFailed = false;
                            lableAdapter.loadMoreFail();
                        }
                    }
                }, 1000);
            }
        } ,recyclerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            Intent intent = new Intent();
            // ArrayList matches the Serializable overload of putExtra, so the list is stored as
            // one Serializable value under "info".
            intent.putExtra("info", selectedLables);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied here so that every finish, including back and Save, slides
        // the screen down.
        overridePendingTransition(0, R.anim.anim_common_bottom_dialog_out);
    }

    @Override
    public void showLabels(List<LableBean> lableBeans, boolean isRefresh) {
        setEmptyView(false, recyclerView, lableAdapter, null);
        loadFailed = false;
        // isRefresh is true for first or refreshed loads (loadLabels(..., true)). Those stop the
        // spinner and replace the data; false appends.
        if(isRefresh) refreshLayout.setRefreshing(false);
        //当选择标签进入此界面的时候将已选标签更新到此界面展示
        if(!selectedLables.isEmpty() && lableBeans != null) {
            for(LableBean selectedBean : selectedLables) {
                for(LableBean lableBean : lableBeans) {
                    if(selectedBean.getId() == lableBean.getId()) {
                        lableBean.setSelected(true);
                    }
                }
            }
        }
        if (lableBeans != null) {
            currentLables = lableBeans;
            if (isRefresh) {
                lableAdapter.setNewData(lableBeans);
                // On refresh, paging is disabled when the first batch does not fill the list.
                lableAdapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                lableAdapter.addData(lableBeans);
            }
        }
    }

    @Override
    public void showEmpty() {
        setEmptyView(true, recyclerView, lableAdapter, view -> retryLoad(view));
        // Marking the failure makes the next delayed load-more check report a failure instead of
        // requesting again.
        loadFailed = true;
        if(refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    private void retryLoad(View v) {
        getMvpPresenter().loadLabels(channelId, true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
