/*
 * Shows the user's tag groups in an expandable list and keeps each group's chosen children in step
 * with a tag picker screen. onCreate sets up the views, the adapter and an RxBus subscription,
 * then asks the presenter for tags; the presenter answers through showTagList or onTagEmpty.
 * Tapping a group opens CheckTagActivity with the group's position, and each TagSelection posted
 * on the bus carries that position back so updateChildTags can replace the children of the
 * matching entry. tags is the one list the activity edits and hands to the adapter through setTags
 * after each change.
 */
package com.evveza.personal.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.personal.R;
import com.evveza.personal.TagSelection;
import com.evveza.personal.presenter.MyTagPresenter;
import com.evveza.personal.view.TagListView;
import com.evveza.personal.view.adapter.TagExpandableAdapter;
import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.yizhuan.net.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

// 我的标签
@CreatePresenter(MyTagPresenter.class)
public class MyTagActivity extends BaseMvpActivity<TagListView, MyTagPresenter> implements TagListView {

    /**
     * The group position this view reports is used directly as an index into tags.
     */
    private ExpandableListView tagListView;
    /**
     * Indexed by group position, both in group clicks and in TagSelection ids, so its order must
     * match the adapter's groups.
     */
    private List<Tag> tags = new ArrayList<>();
    private TagExpandableAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag);

        initViews();
        // Must run after initViews, which looks up tagListView; setAdapter would otherwise hit
        // a null field.
        initAdapter();
        subscribeChildTags();

        initListeners();

        // The answer comes back through showTagList when tags exist or onTagEmpty otherwise.
        getMvpPresenter().loadTags();
    }

    private void initViews() {
        mTitleBar.setTitle("我的标签");
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setTitleColor(Color.WHITE);
        tagListView = (ExpandableListView) findViewById(R.id.my_tag_elv);
        // Passing null removes the default expand and collapse arrow from every group row.
        tagListView.setGroupIndicator(null);
        tagListView.computeScroll();
    }

    private void initListeners() {
        tagListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Tag tag = tags.get(groupPosition);
                CheckTagActivity.start(MyTagActivity.this, tag.getId(), 300, tag.getName(), groupPosition);
                return true;
            }
        });
    }

    private void subscribeChildTags() {
        // bindToLifecycle ties the subscription to this activity, so events stop arriving once the
        // screen's lifecycle ends it.
        RxBus.getInstance().toObservable(TagSelection.class)
                .compose(bindToLifecycle())
                .subscribe(s -> updateChildTags(s));
    }

    /**
     * Replaces the children of the tag at index selection.getId(); negative ids are ignored. For
     * example, id 2 with three child tags clears the children of tags[2], adds those three and
     * calls setTags to redraw. The id must be a valid index into tags.
     */
    private void updateChildTags(TagSelection selection) throws Exception {
        int parentId = selection.getId();
        if (parentId >= 0) {
            // A freshly loaded tag may have no child list, so an empty one is created before clear
            // and addAll run on it.
            if (tags.get(parentId).getChildren() == null) {
                tags.get(parentId).setChildren(new ArrayList<Tag.ChrildTag>());
            }
            tags.get(parentId).getChildren().clear();
            tags.get(parentId).getChildren().addAll(selection.getChildTags());
            tagAdapter.setTags(tags);
        }
    }

    private void initAdapter() {
        tagAdapter = new TagExpandableAdapter(this, tags, true);
        tagListView.setAdapter(tagAdapter);
    }

    @Override
    public void showTagList(List<Tag> tagList) {
        // The list's empty view is rebuilt in its plain empty state, replacing a network-error
        // view left by onTagEmpty; ExpandableListView shows it only while the adapter has no
        // groups.
        showEmptyView(false, null, tagListView, null, null);
        // Cleared before copying so a repeated load does not append the same tags twice.
        tags.clear();
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0, len = tagList.size(); i < len; i++) {
                Tag tag = tagList.get(i);
                tags.add(tag);
            }
            // Every group is expanded so children show at once; because group clicks are consumed,
            // the user cannot collapse them.
            for (int i = 0; i < tags.size(); i++) {
                tagListView.expandGroup(i);
            }
        }
        tagAdapter.setTags(tags);
    }

    @Override
    public void onTagEmpty() {
        // The network-error state gets a refresh button whose click calls loadTags again through
        // onRetryClick.
        showEmptyView(true, null, tagListView, null, view -> onRetryClick(view));
    }

    private void onRetryClick(View v) {
        getMvpPresenter().loadTags();
    }

    /**
     * Builds an empty-state view and makes it the list's empty view. With isNetError true the
     * button reads 刷新 and runs listener; otherwise it shows buttonString when that is non-empty
     * and is hidden when not, and listener is not attached. container is passed to inflate with
     * attachToRoot false.
     */
    public void showEmptyView(boolean isNetError, ViewGroup container,
                              ExpandableListView expandableListView,
                              String buttonString,
                              View.OnClickListener listener) {
        View emptyView = LayoutInflater.from(context).inflate(com.yizhuan.common.R.layout.layout_emtry_view, container, false);
        ImageView imageView = emptyView.findViewById(com.yizhuan.common.R.id.iv_empty);
        imageView.setImageResource(isNetError ? com.yizhuan.common.R.drawable.ic_net_error : com.yizhuan.common.R.drawable.ic_empty);
        TextView textView = emptyView.findViewById(com.yizhuan.common.R.id.tv_empty);
        textView.setText(isNetError ? "网络异常，请刷新重试" : "空空如也～");
        TextView statusButton = emptyView.findViewById(com.yizhuan.common.R.id.tv_add);
        // The view goes into the list's own parent; any earlier empty view is removed first so
        // repeated calls leave only one overlay.
        ViewGroup parent = (ViewGroup) expandableListView.getParent();
        View oldEmptyView = expandableListView.getEmptyView();
        if (oldEmptyView != null) {
            parent.removeView(oldEmptyView);
        }
        parent.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isNetError) {
            statusButton.setVisibility(View.VISIBLE);
            statusButton.setText("刷新");
            statusButton.setOnClickListener(listener);
        } else {
            if (!TextUtils.isEmpty(buttonString)) {
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setText(buttonString);
            } else {
                statusButton.setVisibility(View.GONE);
            }
        }

        expandableListView.setEmptyView(emptyView);
    }
}
