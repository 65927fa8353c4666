/*
 * Drives a feed of dynamics for a DynamicCommentView. It pages the feed 10 at a time and a
 * dynamic's comments 5 at a time, and it sends likes, follows, deletes, translations and a
 * fetchTextPage call. The feed and the comments keep separate page counters, each reset to 1 by a
 * refresh and advanced after a page is shown, so paging one does not disturb the other. Several
 * calls hand the view a value the caller passed, such as position, rather than reading the
 * response.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.DynamicCommentView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.AdvertRepositoryImpl;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 动态列表
 */
public class DynamicListPresenter extends BaseMvpPresenter<DynamicCommentView> {

    /**
     * The next feed page; a refresh resets it to 1 and each shown page advances it.
     */
    private int page;

    /**
     * The next comment page of loadComments, counted apart from the feed's.
     */
    private int commentPage;

    /**
     * itemType and id select the feed, and each request asks for 10 items.
     */
    public void loadDynamics(final boolean isRefresh, final int itemType, long id) {
        if (isRefresh) {
            page = 1;
        }

        DynamicApi.getInstance().getDynamicList(getUid(), itemType, id, page, 10)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<DynamicInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<DynamicInfo> infos) {
                        showDynamics(infos);
                    }

                    private void showDynamics(List<DynamicInfo> infos) {
                        // page advances only when a view is attached and has taken the page; with
                        // no view, the next call repeats the same page. Example: a refresh sends
                        // 1, and success sets page to 2.
                        if (getMvpView() != null) {
                            getMvpView().showDynamics(infos, isRefresh);
                            page++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }
                });
    }

    /**
     * Sent with no consumer, so neither success nor failure reaches the view.
     */
    public void setDynamicLiked(boolean isLike, long followUid) {
        DynamicApi.getInstance().setDynamicLike(getUid(), isLike, followUid)
                .compose(bindToLifecycle())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadDynamicCount(long id, final int position) {
        // Calls deleteDynamic for id and, once it succeeds, hands position to showCount; the
        // response string is not read.
        DynamicApi.getInstance().deleteDynamic(getUid(), id)
                .compose(bindToLifecycle())
                .subscribe(s -> showDynamicCount(position, s));
    }

    private void showDynamicCount(int position, String s) {
        getMvpView().showCount(position);
    }

    public void translateDynamic(final DynamicInfo info, String translateStr, final int position) {
        // Falls back to the title when the content is null or empty, so a dynamic with only a
        // title still has text to translate.
        String translateInfo = info.getContent();
        if (TextUtils.isEmpty(translateInfo)) {
            translateInfo = info.getTitle();
        }
        TranslateRepository.getInstance().translateText(translateInfo, translateStr)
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
                        // An empty dst only shows the original_language toast; a non-empty one
                        // goes to showResult with the original info and position.
                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                            getMvpView().showResult(translateInfo.getDst(), info, position);
                        } else {
                            ToastUtils2.showToast(R.string.original_language);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only show a toast, and the view is not called.
                        ToastUtils2.showToast(R.string.not_support_language);
                    }

                });
    }

    @SuppressLint("CheckResult")
    public void loadDynamicPage(long linkId, int itemType, long resId, int needHasMaxId, int size) {
        // Calls deleteComment with itemType, linkId and resId, in the slots
        // DynamicDetailsPresenter.deleteComment fills with commentId and replyId. Success hands
        // needHasMaxId and size back unchanged.
        DynamicApi.getInstance().deleteComment(getUid(), itemType, linkId, resId)
                .compose(bindToLifecycle())
                .subscribe(s -> showDynamicPage(needHasMaxId, size, s));
    }

    private void showDynamicPage(int needHasMaxId, int size, String s) {
        getMvpView().showCounts(needHasMaxId, size);
    }

    public void setReplyLiked(long linkId, long replyId, boolean isLike) {
        // Reply likes use setDynamicFavorite with linkId and replyId and no consumer.
        DynamicApi.getInstance().setDynamicFavorite(getUid(), linkId, replyId, isLike)
                .compose(bindToLifecycle())
                .subscribe();
    }

    public void follow(long uid, final boolean follow) {
        // The view gets the requested follow value back, not one read from the response.
        DynamicApi.getInstance().followUser(getUid(), uid, follow)
                .compose(bindToLifecycle())
                .subscribe(s -> showFollowState(follow, s));
    }

    private void showFollowState(boolean follow, String s) {
        getMvpView().showState(follow);
    }

    public void recordView(long reqId, int id, int type) {
        // Calls fetchTextPage with reqId, id and type and discards the result.
        AdvertRepositoryImpl.getInstance().fetchTextPage(reqId, id, type)
                .compose(bindToLifecycle())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadComments(long dynamicId, final boolean isRefresh, boolean needOpenReply) {
        if (isRefresh) {
            commentPage = 1;
        }
        // commentPage is independent of page, and each request asks for 5 comments. Example: a
        // refresh sends 1, then 2 after success.
        DynamicApi.getInstance().getComments(getUid(), dynamicId, commentPage, 5)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<CommentInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommentInfo commentInfo) {
                        showComments(commentInfo);
                    }

                    public void showComments(CommentInfo commentInfo) {
                        getMvpView().showCommentInfo(commentInfo, isRefresh, needOpenReply);
                        commentPage++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure shows the empty state only while a view is attached, and
                        // commentPage is not advanced.
                        if (getMvpView() != null) {
                            getMvpView().showEmpty();
                        }
                    }

                });
    }
}
