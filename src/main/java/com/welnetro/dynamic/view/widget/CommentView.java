/*
 * View contract for a comment screen built on the MVP base view. It covers showing the comment
 * list and the loading and empty states, adding, updating and removing comments, showing more
 * replies, updating counts and reporting send results.
 */
package com.welnetro.dynamic.view.widget;

import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.dravaren.common.base.IMvpBaseView;

public interface CommentView extends IMvpBaseView {
    void showEmptyState();

    void addComment(CommentInfo.ListBean mCommentCell);

    void updateComment(CommentInfo.ListBean comment, int pos);

    void showCommentList(CommentInfo commentInfo, boolean isLoadMore, boolean needRefresh);

    void updateCounts(int count1, int count2);

    void showMoreReplies(MoreReplyInfo replyInfo, int pos);

    void updateCommentAt(int position, int pos, int replyCount);

    void showLoadingState();

    void removeComment(int pos);

    void showSendResult(String method, int commentPos, int replyCount, int replyPos);
}
