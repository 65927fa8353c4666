/*
 * Shows a list of comment or like records chosen by the "type" intent extra, which also sets the
 * title. The presenter's loadComments fills the list first through showComments. After that, the
 * underlined footer asks loadCommentsPage for the current page, and the results arrive in
 * showMoreComments. Those callbacks share dataState and page: the first paged result replaces the
 * first-load items, and each non-empty page advances page by one. Tapping a row opens its content
 * unless it is flagged as deleted, and tapping an avatar opens that user's home page.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.CommentListPresenter;
import com.welnetro.dynamic.view.adapter.CommentListAdapter;
import com.welnetro.dynamic.view.CommentListView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.CommentInfo;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.widget.MyLinearLayoutManager;

import java.util.List;

@CreatePresenter(CommentListPresenter.class)
public class CommentListActivity extends BaseMvpActivity<CommentListView, CommentListPresenter> implements CommentListView {

    private CommentListAdapter commentAdapter;
    private RecyclerView commentRecyclerView;
    private View footerView;
    private String commentType;
    /**
     * Page number sent with the next footer request. It starts at 1, and only showMoreComments
     * advances it, once per non-empty page.
     */
    private int page = 1;
    private int dataState = -1;  // -1 未加载，1 列表中为首次加载的数据，0 其他

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        // This may be null when the extra is missing. Then neither title is set, and the null type
        // is still passed to the presenter.
        commentType = getIntent().getStringExtra("type");
        initTitleBar();
        if ("dynamicLike".equals(commentType)) {
            mTitleBar.setTitle("点赞");
        } else if ("comment".equals(commentType)) {
            mTitleBar.setTitle("评论");
        }
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        initRecyclerView();
        initAdapter();
        initListeners();
    }

    private void initRecyclerView() {
        commentRecyclerView = findViewById(R.id.rv_comment);
    }

    private void initAdapter() {
        commentAdapter = new CommentListAdapter(R.layout.item_comment_list);
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(myLinearLayoutManager);
        commentRecyclerView.setAdapter(commentAdapter);

        // Inflated without a parent and cast to TextView below, so the layout's root must be a
        // TextView. It is attached to the adapter only after data arrives, not here.
        footerView = LayoutInflater.from(this).inflate(R.layout.foot_view_comment_list_more, null);
        ((TextView) footerView).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ((TextView) footerView).getPaint().setAntiAlias(true);//抗锯齿
    }

    private void initListeners() {
        showLoading();
        getMvpPresenter().loadComments(commentType);
        commentAdapter.setOnItemClickListener((adapter, view, position)->handleItemClick(adapter, view, position));
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentInfo commentInfo = (CommentInfo) commentAdapter.getItem(position);
                if (commentInfo == null) return;
                if (view.getId() == R.id.iv_avatar) {
                    new LikeCheckFragment().checkLikeAndOpenHomePage(context, commentInfo.getCommentUid());
                }
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMvpPresenter().loadCommentsPage(commentType, page);
            }
        });
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        CommentInfo commentInfo = (CommentInfo) commentAdapter.getItem(position);
        if (commentInfo == null) return;
        // Value 3 in either field is checked before isDelete 1, so a row with isDelete 3 gets the
        // businessType-based message instead of the string resource. businessType 1 picks the
        // first wording; any other value picks the second.
        if (commentInfo.getDynamicStatus() == 3 || commentInfo.getIsDelete() == 3) {
            toast(commentInfo.getBusinessType() == 1 ? "该动态已被删除" : "该作品已被删除");
        } else if (commentInfo.getIsDelete() == 1) {
            toast(R.string.this_content_has_been_deleted);
        } else {
            // Rows with workType 3 open the video player screen with only the dynamic id. All
            // other rows open the details screen with the id and type.
            if (commentInfo.getWorkType() == 3) {
                startActivity(new Intent(this, VideoPlayDetailsActivity.class)
                        .putExtra("dynamicId", commentInfo.getDynamicId()));
            } else {
                DynamicDetailsActivity.start(this, commentInfo.getDynamicId(), commentInfo.getDynamicType(), false);
            }
        }
    }

    @Override
    public void showComments(List<CommentInfo> commentInfoList) {
        setEmptyView(false, commentRecyclerView, commentAdapter, null, null);
        // An empty or null first result does not show an empty view. It falls through to the paged
        // request, and dataState 0 stops that page from clearing anything.
        if (commentInfoList == null || commentInfoList.isEmpty()) {
            dataState = 0;
            getMvpPresenter().loadCommentsPage(commentType, page);
            return;
        }
        dataState = 1;
        commentAdapter.setNewData(commentInfoList);
        commentAdapter.setFooterView(footerView);
    }

    @Override
    public void showError(Throwable throwable) {
        setEmptyView(true, commentRecyclerView, commentAdapter, null, this::retryLoad);
    }

    private void retryLoad(View view) {
        getMvpPresenter().loadComments(commentType);
    }

    @Override
    public void showMoreComments(List<CommentInfo> commentInfoList) {
        commentAdapter.removeAllFooterView();
        // Example: the first load gives 3 items and sets dataState to 1. Tapping the footer
        // requests page 1, so those 3 items are cleared here, page 1's items are added, and page
        // becomes 2.
        if (dataState == 1 && commentAdapter != null) {
            commentAdapter.getData().clear();
            commentAdapter.notifyDataSetChanged();
            dataState = 0;
        }
        // The footer was removed above and is not re-added, so an empty page ends paging. The
        // all-loaded toast appears only when some rows remain.
        if (commentInfoList == null || commentInfoList.isEmpty()) {
            if (commentAdapter != null && commentAdapter.getData().size() > 0) {
                toast(R.string.load_all_complete);
            }
            return;
        }
        page++;
        commentAdapter.addData(commentInfoList);
        // Refreshes the whole list after the paged items are added.
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setFooterView(footerView);
    }
}
