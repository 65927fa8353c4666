/*
 * Serves a comment's reply screen for a CommentReplyView. It loads one reply, pages through
 * replies 20 at a time, and posts a new reply whose result comes back as a comment entry. The page
 * field is used only by loadReplies: it is reset to 1 on refresh and advanced after each shown
 * page.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.ReplyInfo;
import com.welnetro.dynamic.view.CommentReplyView;
import com.dravaren.common.base.BaseMvpPresenter;

public class CommentDetailsPresenter extends BaseMvpPresenter<CommentReplyView> {

    private int page;

    @SuppressLint("CheckResult")
    public void loadComment(long commentId, long id) {
        // getReply looks up a single reply by commentId and id, and the result is shown through
        // showReply.
        DynamicApi.getInstance().getReply(getUid(), commentId, id)
                .compose(bindToLifecycle())
                .subscribe(this::showPostedReply);
    }

    private void showPostedReply(ReplyInfo.ListBean commentInfo) {
        getMvpView().showReply(commentInfo);
    }

    @SuppressLint("CheckResult")
    public void loadReplies(long commentId, long id, boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        // Example: a refresh sends page 1, and after its result is shown the next non-refresh call
        // sends page 2. A failed call leaves page unchanged.
        DynamicApi.getInstance().getReplies(getUid(), commentId, id, page, 20)
                .compose(bindToLifecycle())
                .subscribe(replyInfo -> {
                    getMvpView().showReplies(replyInfo, isRefresh);
                    page ++;
                });
    }

    @SuppressLint("CheckResult")
    public void postReply(long dynamicId, long commentId, String content, long parentId, int type) {
        // parentId and type are passed straight to addComment, and the created entry goes to
        // showComment, not showReply.
        DynamicApi.getInstance().addComment(getUid(), dynamicId, commentId, content, parentId, type)
                .compose(bindToLifecycle())
                .subscribe(this::showPostedComment);
    }

    private void showPostedComment(CommentInfo.ListBean commentInfo) {
        getMvpView().showComment(commentInfo);
    }
}
