package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.evveza.personal.api.ProfileApi;
import com.evveza.personal.view.RecommendView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.LikeInfo;
import com.dravaren.common.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Presenter for the recommend page; each request's result is handed to the RecommendView.
 */
public class HomePagePresenter extends BaseMvpPresenter<RecommendView> {

    @SuppressLint("CheckResult")
    public void loadUserInfo(final long userId) {
        // Sends the target user together with the current uid; the returned UserInfo goes to
        // showRecommendUser unchanged.
        ProfileApi.getInstance().getUserIndex(userId, getUid())
                .compose(this.<UserInfo>bindToLifecycle())
                .subscribe(user -> showUserInfo(user));
    }

    private void showUserInfo(UserInfo user) throws Exception {
        getMvpView().showRecommendUser(user);
    }


    /**
     * The same flag is sent as the relation value and then echoed to setLoadingMore on success;
     * errors reach the view as nothing.
     */
    @SuppressLint("CheckResult")
    public void updateFollowState(long userId, final boolean loading) {
        DynamicApi.getInstance().followUser(getUid(), userId, loading)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onUpdateResult(s);
                    }

                    public void onUpdateResult(String s) {
                        getMvpView().setLoadingMore(loading);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * The response string is ignored; the view receives the caller's state, not anything from the
     * server.
     */
    @SuppressLint("CheckResult")
    public void loadRelationCount(long userId, final int state, final boolean add) {
        DynamicApi.getInstance().followUser(getUid(), userId, add)
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> showRelationCount(state, s));
    }

    private void showRelationCount(int state, String s) throws Exception {
        getMvpView().showRecommendCount(state);
    }

    /**
     * The returned LikeInfo is not read; success only triggers onRecommendEmpty.
     */
    @SuppressLint("CheckResult")
    public void loadUserRelation(long userId) {
        ProfileApi.getInstance().getLikeInfo(getUid(), userId, 3)
                .compose(this.<LikeInfo>bindToLifecycle())
                .subscribe(info -> showLikeInfo(info));
    }

    private void showLikeInfo(LikeInfo o) throws Exception {
        getMvpView().onRecommendEmpty();
    }


    /**
     * Here the target user goes first and the current uid second, and the relation flag is always
     * false; success hides the recommendation.
     */
    @SuppressLint("CheckResult")
    public void updateLike(long userId) {
        DynamicApi.getInstance().followUser(userId, getUid(), false)
                .compose(this.<String>bindToLifecycle())
                .subscribe(res -> {
                    showUpdateResult(res);
                });
    }

    private void showUpdateResult(String res) throws Exception {
        getMvpView().hideRecommend();
    }


    /**
     * position is both sent with the request and echoed back, so the view can place the list where
     * it was asked for.
     */
    @SuppressLint("CheckResult")
    public void loadUserList(long userId, final int position, String name) {
        DynamicApi.getInstance().getUserRecommends(userId, getUid(), position, name)
                .compose(this.<List<UserCommendBean>>bindToLifecycle())
                .subscribe(new SingleObserver<List<UserCommendBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<UserCommendBean> list) {
                        onListLoaded(list);
                    }

                    public void onListLoaded(List<UserCommendBean> list) {
                        getMvpView().showRecommendList(list, position);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


}
