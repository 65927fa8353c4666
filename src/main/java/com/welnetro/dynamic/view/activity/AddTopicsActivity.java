/*
 * Lets the user either pick up to three topics or browse topics and open one's details, depending
 * on the "type" extra. onCreate reads the mode and any preselected topics from the intent, builds
 * the list, then asks the presenter for the first page. The presenter answers through showTopics,
 * both for that first page and for each later page requested by load-more. The selectedTopics list
 * is shared by the click handler, the refresh marking step and the save result. The activity
 * slides in from the bottom, and finish plays the matching slide-out.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.TopicInfo;
import com.welnetro.dynamic.presenter.AddTopicsPresenter;
import com.welnetro.dynamic.view.TopicListView;
import com.welnetro.dynamic.view.adapter.TopicsAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.yizhuan.xchat_android_library.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @see R.layout#activity_add_topics
 */
@CreatePresenter(AddTopicsPresenter.class)
public class AddTopicsActivity extends BaseMvpActivity<TopicListView, AddTopicsPresenter> implements View.OnClickListener, TopicListView {
    /**
     * 0 means add mode, with a save button and toggling selection; any other value means browse
     * mode, where a tap opens the topic's details.
     */
    private int type;
    private TopicsAdapter adapter;
    /**
     * Holds the topics the user has picked. It is seeded from the "infoList" extra, returned as
     * the "info" extra on save, and capped at three in onTopicItemClick.
     */
    private ArrayList<TopicInfo> selectedTopics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topics);
        //平移动画
        overridePendingTransition(R.anim.anim_common_bottom_dialog_in, 0);
        //类型（0-添加话题，其他-更多话题）
        type = getIntent().getIntExtra("type", 0);
        selectedTopics = getIntent().getParcelableArrayListExtra("infoList");
        // Keeps later size, add and remove calls off null when the caller passed no list.
        if (selectedTopics == null) selectedTopics = new ArrayList<>();
        initViews();
        // true asks for the first page, which comes back through showTopics with refresh set.
        getMvpPresenter().loadTopics(true, type);
    }

    private void initViews() {
        mTitleBar.setLeftImageResource(R.drawable.ic_close_black);
        TextView tvSave = findViewById(R.id.tv_save);
        if (AppUtils.useSmallTextSize()) {
            tvSave.setTextSize(12);
        }
        if (type == 0) {
            //添加话题
            mTitleBar.setTitle(getString(R.string.add_topics));
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setOnClickListener(this);
        } else {
            mTitleBar.setTitle(getString(R.string.more_topics));
            tvSave.setVisibility(View.GONE);
        }
        RecyclerView rvTopics = findViewById(R.id.rv_topics);
        rvTopics.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TopicsAdapter(R.layout.item_topic, type,context);
        // Load-more asks for the next page with refresh false, so showTopics appends it instead of
        // replacing.
        adapter.setOnLoadMoreListener(this::loadMoreTopics, rvTopics);
        adapter.setOnItemClickListener(this::onTopicItemClick);
        rvTopics.setAdapter(adapter);
    }

    private void loadMoreTopics() {
        getMvpPresenter().loadTopics(false, type);
    }

    private void onTopicItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Reads the row from the adapter field, not from the adapter1 callback argument.
        TopicInfo item = (TopicInfo) adapter.getData().get(position);
        if (type == 0) {
            //添加话题
            if (item.isSelected()) {
                //取消已选择
                item.setSelected(false);
                adapter.notifyItemChanged(position);

                // remove(item) matches by equals. The loop below also drops entries with the same
                // topic id, which covers entries from the intent that are different objects from
                // the list rows.
                selectedTopics.remove(item);
                for (int i = 0; i < selectedTopics.size(); i++) {
                    TopicInfo info = selectedTopics.get(i);
                    if (info.getTopicId() == item.getTopicId()) {
                        selectedTopics.remove(info);
                    }
                }
            } else {
                // Topics preselected by the caller count toward the limit. For example, two passed
                // in plus one tap makes 3, and a fourth tap only shows the toast.
                if (selectedTopics.size() >= 3) {
                    toast(R.string.you_can_add_up_to_3_topics);
                } else {
                    //选中话题
                    item.setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedTopics.add(item);
                }
            }
        } else {
            //更多话题，点击查看详情
            startActivity(new Intent(context, TopicDetailsActivity.class).putExtra("topicId", item.getTopicId()));
        }
    }

    @Override
    public void showTopics(List<TopicInfo> topics, boolean refresh) {
        if (refresh) {
            // Marks rows on a fresh first page whose topic id matches a selected entry, so topics
            // passed in through "infoList" show as selected. Appended pages skip this step.
            if (!selectedTopics.isEmpty() && !topics.isEmpty()) {
                for (TopicInfo selectedTopic : selectedTopics) {
                    for (TopicInfo topic : topics) {
                        if (selectedTopic.getTopicId() == topic.getTopicId()) {
                            topic.setSelected(true);
                        }
                    }
                }
            }
            adapter.setNewData(topics);
            // Turns load-more off when the first page does not fill the screen.
            adapter.disableLoadMoreIfNotFullPage();
        } else {
            adapter.addData(topics);
        }
        // Passes the page just received to the base-class helper that updates the load-more
        // footer.
        notifyLoadMoreView(adapter, topics);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            Intent intent = new Intent();
            // Returns the current selection under "info" with RESULT_OK. Only the save button
            // reaches this path.
            intent.putExtra("info", selectedTopics);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden here, every way of closing plays the bottom slide-out.
        overridePendingTransition(0, R.anim.anim_common_bottom_dialog_out);
    }
}
