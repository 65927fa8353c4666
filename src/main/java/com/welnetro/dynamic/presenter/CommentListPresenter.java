/*
 * Loads a work's comments, either the first set or a numbered page, and reports them or any error
 * to a CommentListView.
 */
package com.welnetro.dynamic.presenter;

import com.welnetro.dynamic.api.CommentApi;
import com.welnetro.dynamic.view.CommentListView;
import com.dravaren.common.base.BaseMvpPresenter;

public class CommentListPresenter extends BaseMvpPresenter<CommentListView> {

    public void loadComments(String workId) {
        // doOnError hands the error to the view first, and the empty error consumer in subscribe
        // keeps it from counting as unhandled.
        CommentApi.getInstance().getComments(workId)
                .compose(bindToLifecycle())
                .doOnError(error -> getMvpView().showError(error))
                .subscribe(comments -> getMvpView().showComments(comments), error -> { });
    }

    public void loadCommentsPage(String workId, int page) {
        // page is forwarded as given, and the result goes to showMoreComments instead of
        // showComments.
        CommentApi.getInstance().getCommentPage(workId, page)
                .compose(bindToLifecycle())
                .doOnError(error -> getMvpView().showError(error))
                .subscribe(comments -> getMvpView().showMoreComments(comments), error -> { });
    }
}
