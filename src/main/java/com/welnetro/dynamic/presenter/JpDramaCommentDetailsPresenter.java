/*
 * Drives a drama comment screen through CommentView. It pages comments for a drama five at a time,
 * translates comment text with TranslateRepository and loads more replies. It also sends, replies
 * to, deletes and marks comments through DynamicApi. The only state is pageIndex, which
 * loadComments resets on refresh and advances after each delivered page. Position, index and type
 * arguments that a request does not send are held in the observer or lambda and handed back to the
 * view with the result.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.view.widget.CommentView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class JpDramaCommentDetailsPresenter extends BaseMvpPresenter<CommentView> {

    /**
     * Page number for the next getComments call. It starts at 1 and advances only in showComments,
     * so a failed request leaves it on the same page.
     */
    private int pageIndex = 1;

    /**
     * Requests page pageIndex with a page size of 5. hasMore is not sent; it goes back to
     * showCommentList along with isRefresh. Example: a refresh followed by two successful loads
     * asks for pages 1, 2 and 3, leaving pageIndex at 4.
     */
    @SuppressLint("CheckResult")
    public void loadComments(long tvId, boolean isRefresh, boolean hasMore) {
        if (isRefresh)
            pageIndex = 1;
        DynamicApi.getInstance()
                .getComments(getUid(), tvId, pageIndex, 5)
                .compose(this.<CommentInfo>bindToLifecycle())
                .subscribe(new SingleObserver<CommentInfo>() {
                    @Override
                    public void onSuccess(CommentInfo t) {
                        showComments(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            // On failure the view shows its empty state and pageIndex keeps its
                            // value.
                            getMvpView().showEmptyState();
                        }
                    }

                    public void showComments(CommentInfo commentInfo) {
                        getMvpView().showCommentList(commentInfo, isRefresh,hasMore);
                        pageIndex++;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Translates content into targetLanguage. currentPosition, lastPosition and commandType are
     * not sent; they return to the view with the translated text or on failure.
     */
    public void translateComment(String content, String targetLanguage, int currentPosition, int lastPosition, int commandType) {
        TranslateRepository.getInstance()
                .translateText(content, targetLanguage)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSuccess(TranslateInfo t) {
                        showTranslation(t);
                    }

                    public void showTranslation(TranslateInfo translateInfo) {
                        // TextUtils.isEmpty treats both null and "" as no translation. In that
                        // case nothing reaches the view, and a toast appears only when
                        // currentPosition is 0.
                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                            getMvpView().showSendResult(translateInfo.getDst(), currentPosition, lastPosition, commandType);
                        } else {
                            if (currentPosition == 0) {
                                ToastUtils2.showRes(R.string.original_language);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            // On failure the toast is shown and updateCommentAt receives the same
                            // three values, but only while getMvpView() is non-null.
                            ToastUtils2.showRes(R.string.not_support_language);
                            getMvpView().updateCommentAt(currentPosition, lastPosition, commandType);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * idx is not sent; it comes back with the MoreReplyInfo to showMoreReplies. A failure leaves
     * the view unchanged.
     */
    @SuppressLint("CheckResult")
    public void loadMoreReplies(long tvId, long commentId, long replyCommentId, long curCommentId, int idx) {
        DynamicApi.getInstance()
                .getMoreReplies(getUid(), tvId, commentId, replyCommentId, curCommentId)
                .compose(this.bindToLifecycle())
                .subscribe(new SingleObserver<MoreReplyInfo>() {
                    @Override
                    public void onSuccess(MoreReplyInfo t) {
                        showMoreReplies(t);
                    }

                    public void showMoreReplies(MoreReplyInfo replyInfo) {
                        getMvpView().showMoreReplies(replyInfo, idx);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Sends content under commentId with getUid(); the returned ListBean is added to the view
     * through addComment.
     */
    @SuppressLint("CheckResult")
    public void sendComment(long commentId, String content) {
        DynamicApi.getInstance()
                .sendComment(getUid(), commentId, content)
                .compose(bindToLifecycle())
                .subscribe(this::onCommentSent);
    }

    private void onCommentSent(CommentInfo.ListBean listBean) throws Exception {
        getMvpView().addComment(listBean);
    }

    /**
     * Arguments go to addComment in the order getUid(), commentId, replyCommentId, content,
     * replyUid, replyType. idx is held back and given to updateComment together with the returned
     * ListBean.
     */
    @SuppressLint("CheckResult")
    public void replyToComment(long commentId, long replyCommentId, String content, long replyUid, int idx, int replyType) {
        DynamicApi.getInstance()
                .addComment(getUid(), commentId, replyCommentId, content, replyUid, replyType)
                .compose(bindToLifecycle())
                .subscribe(listBean -> onReplySent(idx, listBean));
    }

    private void onReplySent(int idx, CommentInfo.ListBean listBean) throws Exception {
        getMvpView().updateComment(listBean, idx);
    }

    /**
     * Calls deleteDynamic with getUid() and commentId. On success the returned String is ignored
     * and the view's showLoadingState is called.
     */
    @SuppressLint("CheckResult")
    public void deleteComment(long commentId) {
        DynamicApi.getInstance()
                .deleteDynamic(getUid(), commentId)
                .compose(bindToLifecycle())
                .subscribe(this::onCommentDeleted);
    }

    private void onCommentDeleted(String s) throws Exception {
        getMvpView().showLoadingState();
    }

    /**
     * Sends isSupport, tvId and commentId through deleteComment. position and type are held back
     * and passed to updateCounts when the call succeeds.
     */
    @SuppressLint("CheckResult")
    public void toggleCommentState(int isSupport, long tvId, long commentId, int position,int type) {
        DynamicApi.getInstance()
                .deleteComment(getUid(), isSupport, tvId, commentId)
                .compose(bindToLifecycle())
                .subscribe(s -> onCommentStateChanged(position, type, s));
    }

    private void onCommentStateChanged(int position, int type, String s) throws Exception {
        getMvpView().updateCounts(position, type);
    }

    /**
     * Passes b, tvId and commentId to likeComment. On success removeComment gets position, and the
     * returned String is ignored.
     */
    @SuppressLint("CheckResult")
    public void setCommentFlag(boolean b, long tvId, long commentId, int position) {
        DynamicApi.getInstance()
                .likeComment(getUid(), b, tvId, commentId)
                .compose(bindToLifecycle())
                .subscribe(s -> onCommentFlagSet(position, s));
    }

    private void onCommentFlagSet(int position, String s) throws Exception {
        getMvpView().removeComment(position);
    }
}
