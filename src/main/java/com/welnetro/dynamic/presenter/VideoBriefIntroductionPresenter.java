/*
 * Video introduction panel presenter that loads one post, recommended works for a uid and a page
 * of recommended users, and sends follow changes, passing each reply to UserRecommendView. Each
 * request is an RxJava Single composed with bindToLifecycle. The class keeps no fields. Paging of
 * recommended users is held by the caller, which passes page in and gets it back with the list.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.welnetro.dynamic.view.UserRecommendView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoBriefIntroductionPresenter extends BaseMvpPresenter<UserRecommendView> {

    @SuppressLint("CheckResult")
    public void loadIntroduction(long postId) {
        // The post reaches showDynamic, or the error reaches showError. Each path first checks
        // that a view is still attached.
        DynamicApi.getInstance().getDynamic(getUid(), postId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<DynamicInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(DynamicInfo dynamicInfo) {
                        showIntroduction(dynamicInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }

                    private void showIntroduction(DynamicInfo info) {
                        if (getMvpView() != null) {
                            getMvpView().showDynamic(info);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void follow(long uid, boolean follow) {
        // On success the view gets back the requested follow flag, not the reply string. A failure
        // reaches an empty onError, so the view keeps its previous state.
        DynamicApi.getInstance().followUser(getUid(), uid, follow)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        showFollowState(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    private void showFollowState(String s) {
                        if (getMvpView() != null) {
                            getMvpView().showState(follow);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadRecommendedWorks(long uid) {
        // Always asks for page 1 with five works for uid, with no paging.
        DynamicApi.getInstance().getWorkRecommends(getUid(), uid, 1, 5)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<WorkRecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<WorkRecommendBean> workRecommendBeans) {
                        showRecommendedWorks(workRecommendBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void showRecommendedWorks(List<WorkRecommendBean> list) {
                        if (getMvpView() != null) {
                            getMvpView().showWorks(list);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadUserRecommend(long videoId, int page, String uid) {
        // videoId, getUid(), page and the string uid go to getUserRecommends in that order. page
        // is handed back to showUsers with the list, so the view knows which page it received, and
        // errors are dropped.
        DynamicApi.getInstance().getUserRecommends(videoId, getUid(), page, uid)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<UserCommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<UserCommendBean> userCommendBeans) {
                        showUsers(userCommendBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void showUsers(List<UserCommendBean> list) {
                        if (getMvpView() != null) {
                            getMvpView().showUsers(list, page);
                        }
                    }
                });

    }

    /**
     * Sends a follow change for the recommended user uid. On success it refreshes the count at
     * position, and the reply string is not read.
     */
    @SuppressLint("CheckResult")
    public void followRecommended(long uid, int position, boolean follow) {
        // The error consumer is empty, so on failure showCount is not called and no message
        // appears.
        DynamicApi.getInstance().followUser(getUid(), uid, follow)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showRecommendedFollowed(position, result);
                }, e -> {
                });
    }

    private void showRecommendedFollowed(int position, String result) throws Exception {
        getMvpView().showCount(position);
    }
}
