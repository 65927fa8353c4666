/*
 * Comment-thread presenter that pages a post's comments five at a time, loads more replies under a
 * comment, and translates a comment. It also sends requests through likeComment, setCommentTop,
 * deleteComment and deleteDynamic, and reports each outcome to ReplyView by group and child
 * positions. Every call is an RxJava Single composed with bindToLifecycle. The page field is the
 * only state. Each loadCommentList call reads it, and refresh resets it to 1.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.view.ReplyView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class VideoCommentDetailsPresenter extends BaseMvpPresenter<ReplyView> {

    /**
     * Next comment page, starting at 1 and raised after each successful load.
     */
    private int page = 1;

    @SuppressLint("CheckResult")
    public void loadCommentList(long postId, boolean refresh, boolean hasMore) {
        if (refresh) {
            this.page = 1;
        }
        // Example: a refresh call asks for page 1 with 5 comments, success raises page to 2, and
        // the next non-refresh call asks for page 2.
        DynamicApi.getInstance().getComments(getUid(), postId, page, 5)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<CommentInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommentInfo commentInfo) {
                        showCommentList(commentInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view shows its empty state and page stays, so a retry
                        // asks for the same page.
                        if (getMvpView() != null) {
                            getMvpView().showEmpty();
                        }
                    }

                    private void showCommentList(CommentInfo info) {
                        if (getMvpView() != null) {
                            getMvpView().showCommentInfo(info, refresh, hasMore);
                        }
                        // The page rises even when no view is attached, so the next non-refresh
                        // call moves on to the following page.
                        page++;
                    }
                });
    }

    /**
     * type, groupPosition and childPosition are not sent to the translator. They only travel back
     * to the view to mark which item the reply belongs to.
     */
    public void translateComment(String content, String lang, int type, int groupPosition, int childPosition) {
        TranslateRepository.getInstance().translateText(content, lang)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TranslateInfo info) {
                        showTranslation(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            // The toast and showStats both run only with an attached view.
                            // showStats tells the view which item's translation failed.
                            ToastUtils2.show(R.string.not_support_language);
                            getMvpView().showStats(type, groupPosition, childPosition);
                        }
                    }

                    private void showTranslation(TranslateInfo info) {
                        if (!TextUtils.isEmpty(info.getDst())) {
                            if (getMvpView() != null) {
                                getMvpView().showResult(info.getDst(), type, groupPosition, childPosition);
                            }
                        } else if (type == 0) {
                            ToastUtils2.show(R.string.original_language);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadMoreReplies(long lastId, long postId, long commentId, long replyId, int position) {
        // lastId, postId, commentId and replyId go to getMoreReplies in that order. The result
        // returns with position, and a failure does nothing.
        DynamicApi.getInstance().getMoreReplies(getUid(), lastId, postId, commentId, replyId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<MoreReplyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MoreReplyInfo moreReplyInfo) {
                        showMoreReplies(moreReplyInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    private void showMoreReplies(MoreReplyInfo info) {
                        getMvpView().showMoreReplies(info, position);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadCommentDetail(long postId) {
        // On success the reply string is ignored and the view's showSuccess runs. Failures are
        // ignored.
        DynamicApi.getInstance().deleteDynamic(getUid(), postId)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showEmptyState(result);
                }, throwable -> {
                });
    }

    private void showEmptyState(String result) throws Exception {
        getMvpView().showSuccess();
    }

    @SuppressLint("CheckResult")
    public void loadReplyPage(int channelType, long postId, long uid, int position, int childPosition) {
        // channelType, postId and uid go to deleteComment after getUid(). On success showCounts
        // gets both positions, and failures do nothing.
        DynamicApi.getInstance().deleteComment(getUid(), channelType, postId, uid)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showReplyPage(position, childPosition, result);
                }, throwable -> {
                });
    }

    private void showReplyPage(int position, int childPosition, String result) throws Exception {
        getMvpView().showCounts(position, childPosition);
    }

    @SuppressLint("CheckResult")
    public void setLikeState(boolean likeState, long postId, long uid, int position) {
        // The like flag, postId and uid go to likeComment. Success calls showCount(position), and
        // failure is ignored.
        DynamicApi.getInstance().likeComment(getUid(), likeState, postId, uid)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showLikeState(position, result);
                }, throwable -> {
                });
    }

    private void showLikeState(int position, String result) throws Exception {
        getMvpView().showCount(position);
    }

    @SuppressLint("CheckResult")
    public void loadReplyCount(long replyId, long videoId, int position, int channelType) {
        // setCommentTop takes replyId and videoId before getUid(), unlike the other calls, which
        // put getUid() first. On success the view's showProgress gets position.
        DynamicApi.getInstance().setCommentTop(replyId, videoId, getUid(), channelType)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showReplyCount(position, result);
                }, throwable -> {
                });
    }

    private void showReplyCount(int position, String result) throws Exception {
        getMvpView().showProgress(position);
    }
}
