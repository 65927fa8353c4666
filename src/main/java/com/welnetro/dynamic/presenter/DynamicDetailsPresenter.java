/*
 * Drives the dynamic detail screen for a DynamicDetailView. It loads the dynamic, its comments,
 * replies and recommendations, and sends likes, comments, follows, deletes, pinning and
 * translations. Every request is bound to the presenter lifecycle and goes through DynamicApi,
 * except translation, which uses TranslateRepository. Each reports to one view callback, often
 * echoing back a position or other value the caller passed rather than data read from the
 * response. The page field belongs to the comment list alone, and two like calls subscribe with no
 * consumer, so their results never reach the view.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.welnetro.dynamic.view.DynamicDetailView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DynamicDetailsPresenter extends BaseMvpPresenter<DynamicDetailView> {

    /**
     * This is the next comment page for loadComments. It starts at 1, a refresh resets it to 1,
     * and only showComments advances it.
     */
    private int page = 1;

    @SuppressLint("CheckResult")
    public void loadDynamic(long dynamicId) {
        // The loaded dynamic is shown as is; on failure, the error goes to the view only if it is
        // still attached.
        DynamicApi.getInstance().getDynamic(getUid(), dynamicId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<DynamicInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(DynamicInfo dynamicInfo) {
                        showDynamic(dynamicInfo);
                    }

                    public void showDynamic(DynamicInfo dynamicInfo) {
                        getMvpView().showDynamic(dynamicInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }
                });
    }

    // 加载动态详情页面的评论列表
    @SuppressLint("CheckResult")
    public void loadComments(long dynamicId, final boolean isRefresh, boolean hasOpenedReply) {
        if (isRefresh) {
            page = 1;
        }
        // Comments come 5 per page. Example: a refresh sends page 1, success makes page 2, and a
        // later load-more sends 2.
        DynamicApi.getInstance().getComments(getUid(), dynamicId, page, 5)
                .compose(bindToLifecycle())
                .subscribe(commentInfo -> {
                    showComments(isRefresh, hasOpenedReply, commentInfo);
                });
    }

    /**
     * isRefresh and hasOpenedReply reach the view untouched. Advancing page only after the view
     * has the page means a failed load leaves page unchanged for the next try.
     */
    private void showComments(boolean isRefresh, boolean hasOpenedReply, CommentInfo commentInfo) {
        getMvpView().showCommentInfo(commentInfo, isRefresh, hasOpenedReply);
        page = page + 1;
    }

    /**
     * Sent with no consumer, so neither success nor failure reaches the view.
     */
    public void setDynamicLiked(boolean isLike, long dynamicId) {
        DynamicApi.getInstance().setDynamicLike(getUid(), isLike, dynamicId)
                .compose(bindToLifecycle())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void postComment(long dynamicId, String content) {
        // The view receives the comment entry returned by sendComment, not the typed content.
        DynamicApi.getInstance().sendComment(getUid(), dynamicId, content)
                .compose(bindToLifecycle())
                .subscribe(this::showNewComment);
    }

    private void showNewComment(CommentInfo.ListBean comment) {
        getMvpView().showComment(comment);
    }

    @SuppressLint("CheckResult")
    public void replyToComment(long commentId, long id, String content, long replyId, int position, int idType) {
        // The created reply goes to showCommentAt along with the caller's position.
        DynamicApi.getInstance().addComment(getUid(), commentId, id, content, replyId, idType)
                .compose(bindToLifecycle())
                .subscribe(listBean -> {
                    showReplyResult(position, listBean);
                });
    }

    private void showReplyResult(int position, CommentInfo.ListBean listBean) {
        getMvpView().showCommentAt(listBean, position);
    }

    @SuppressLint("CheckResult")
    public void deleteComment(int itemType, long commentId, long replyId, int needHasMaxId, int size) {
        // The delete response is not read; on success the view gets back needHasMaxId and size
        // exactly as the caller passed them.
        DynamicApi.getInstance().deleteComment(getUid(), itemType, commentId, replyId)
                .compose(bindToLifecycle())
                .subscribe(s -> showReplyPage(needHasMaxId, size, s));
    }

    private void showReplyPage(int needHasMaxId, int size, String s) {
        getMvpView().showCounts(needHasMaxId, size);
    }

    /**
     * In mode 0, the view gets a translation only when one exists; otherwise the user is told the
     * text is already in its original language. Any other mode always calls showResult, falling
     * back to the untranslated content, so mode 1 with an empty dst shows content itself.
     */
    public void translateDynamic(final String content, String translateStr, final int mode, final int position, final int type) {
        TranslateRepository.getInstance().translateText(content, translateStr)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TranslateInfo translateInfo) {
                        showTranslation(translateInfo);
                    }

                    public void showTranslation(TranslateInfo translateInfo) {
                        // A null result ends the callback with no toast and no view call.
                        if (translateInfo == null) {
                            return;
                        }
                        String result = translateInfo.getDst();
                        if (mode == 0) {
                            if (!TextUtils.isEmpty(translateInfo.getDst())) {
                                getMvpView().showResult(result, mode, position, type);
                            } else {
                                ToastUtils2.showToast(R.string.original_language);
                            }
                        } else {
                            if (TextUtils.isEmpty(result)) {
                                result = content;
                            }
                            getMvpView().showResult(result, mode, position, type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user sees the unsupported-language toast, and the view
                        // gets mode, position and type back through showStats.
                        ToastUtils2.showToast(R.string.not_support_language);
                        getMvpView().showStats(mode, position, type);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadMoreReplies(long linkId, long commentId, long lastId, long count, final int position) {
        // lastId and count are forwarded as given, the result is shown at position, and failures
        // are ignored.
        DynamicApi.getInstance().getMoreReplies(getUid(), linkId, commentId, lastId, count)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<MoreReplyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MoreReplyInfo moreRepliesInfo) {
                        showMoreReplies(moreRepliesInfo);
                    }

                    public void showMoreReplies(MoreReplyInfo moreRepliesInfo) {
                        getMvpView().showMoreReplies(moreRepliesInfo, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public void setCommentLiked(long dynamicId, long commentId, boolean isLike) {
        // Comment likes go through setDynamicFavorite with both the dynamic and the comment id; as
        // with setDynamicLiked, nothing consumes the result.
        DynamicApi.getInstance().setDynamicFavorite(getUid(), dynamicId, commentId, isLike)
                .compose(bindToLifecycle())
                .subscribe();
    }

    public void follow(long uid, final boolean follow) {
        // The view gets back the follow value that was sent, not a value read from the response.
        DynamicApi.getInstance().followUser(getUid(), uid, follow)
                .compose(bindToLifecycle())
                .subscribe(linked -> {
                    showFollowState(follow, linked);
                });
    }

    private void showFollowState(boolean follow, String linked) {
        getMvpView().showState(follow);
    }

    @SuppressLint("CheckResult")
    public void deleteDynamic(long dynamicId) {
        // After a successful delete the view is told to show its empty state, and the response
        // string is ignored.
        DynamicApi.getInstance().deleteDynamic(getUid(), dynamicId)
                .compose(bindToLifecycle())
                .subscribe(s -> showDynamicDeleted(s));
    }

    private void showDynamicDeleted(String s) {
        getMvpView().showEmpty();
    }

    @SuppressLint("CheckResult")
    public void toggleCommentLike(final boolean isLike, long dynamicId, long commentId, final int position) {
        // showCount receives only position, so the same callback runs whether isLike was true or
        // false.
        DynamicApi.getInstance().likeComment(getUid(), isLike, dynamicId, commentId)
                .compose(bindToLifecycle())
                .subscribe(s -> showCommentLikeCount(position, s));
    }

    private void showCommentLikeCount(int position, String s) {
        getMvpView().showCount(position);
    }

    @SuppressLint("CheckResult")
    public void toggleCommentTop(long dynamicId, long commentId, final int position, int type) {
        // setCommentTop takes the uid third, after the two ids, unlike the other DynamicApi calls
        // here. type is forwarded as given, and success calls showProgress at position.
        DynamicApi.getInstance().setCommentTop(dynamicId, commentId, getUid(), type)
                .compose(bindToLifecycle())
                .subscribe(s -> showDeleted(position, s));
    }

    private void showDeleted(int position, String s) {
        getMvpView().showProgress(position);
    }

    @SuppressLint("CheckResult")
    public void loadRecommendedWorks(long dynamicId) {
        // Only the first page of 5 recommended works is requested, and failures are ignored.
        DynamicApi.getInstance().getWorkRecommends(getUid(), dynamicId, 1, 5)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<WorkRecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<WorkRecommendBean> workRecommendList) {
                        showWorkRecommends(workRecommendList);
                    }

                    public void showWorkRecommends(List<WorkRecommendBean> workRecommendList) {
                        getMvpView().showWorkRecommend(workRecommendList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    public void followRecommended(long uid, final int position, boolean follow) {
        // Follows the recommended user uid through the same followUser call as follow.
        // position is handed back so the view knows which row to update.
        DynamicApi.getInstance().followUser(getUid(), uid, follow)
                .compose(bindToLifecycle())
                .subscribe(s -> showRecommendedFollowed(position, s));
    }

    private void showRecommendedFollowed(int position, String s) {
        getMvpView().showPosition(position);
    }

    // 获取用户的推荐用户列表
    @SuppressLint("CheckResult")
    public void loadUserRecommends(long dynamicId, final int fromType, String showFrom) {
        // dynamicId comes before the uid in this call. fromType and showFrom are forwarded, and
        // fromType is also handed back to the view with the list.
        DynamicApi.getInstance().getUserRecommends(dynamicId, getUid(), fromType, showFrom)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<UserCommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<UserCommendBean> userCommendBeanList) {
                        showUserRecommends(userCommendBeanList, fromType);
                    }

                    public void showUserRecommends(List<UserCommendBean> userCommendBeanList, int fromType) {
                        getMvpView().showUserRecommend(userCommendBeanList, fromType);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
