/*
 * Issues profile and follow requests about one user and hands each result to a RecommendView.
 * Every public method gets a Single from ProfileApi or DynamicApi, composes it through
 * bindToLifecycle and subscribes. The success path calls exactly one view method, often with
 * values the caller passed rather than anything from the response. It keeps no fields of its own;
 * the current user id comes from getUid() on every call.
 */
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

public class HomePagePresenter extends BaseMvpPresenter<RecommendView> {

    @SuppressLint("CheckResult")
    public void loadUserInfo(final long userId) {
        // Sends both the viewed userId and the current uid; the returned UserInfo goes to
        // showRecommendUser unchanged, and only a success handler is given.
        ProfileApi.getInstance().getUserIndex(userId, getUid())
                .compose(this.<UserInfo>bindToLifecycle())
                .subscribe(user -> showUserInfo(user));
    }

    private void showUserInfo(UserInfo user) throws Exception {
        getMvpView().showRecommendUser(user);
    }


    /**
     * The follow value is sent and then echoed to setLoadingMore on success; errors reach the
     * view as nothing.
     */
    @SuppressLint("CheckResult")
    public void follow(long userId, final boolean follow) {
        // The current uid goes first and the target second; removeFan below calls the same
        // endpoint with that order reversed.
        DynamicApi.getInstance().followUser(getUid(), userId, follow)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onFollowResult(s);
                    }

                    // Not an override, just a helper on the anonymous observer that only onSuccess
                    // calls; the captured follow flag is read, the string s is not.
                    public void onFollowResult(String s) {
                        getMvpView().setLoadingMore(follow);
                    }

                    // The empty body consumes the error, so a failed follow leaves the view
                    // untouched.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * The response string is ignored; the view receives the caller's position, not anything from
     * the server.
     */
    @SuppressLint("CheckResult")
    public void followRecommended(long userId, final int position, final boolean follow) {
        DynamicApi.getInstance().followUser(getUid(), userId, follow)
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> showRecommendedFollowed(position, s));
    }

    private void showRecommendedFollowed(int position, String s) throws Exception {
        getMvpView().showRecommendCount(position);
    }

    @SuppressLint("CheckResult")
    public void loadUserRelation(long userId) {
        // Sends the current uid, then userId, then the fixed argument 3 as it stands.
        ProfileApi.getInstance().getLikeInfo(getUid(), userId, 3)
                .compose(this.<LikeInfo>bindToLifecycle())
                .subscribe(info -> showLikeInfo(info));
    }

    /**
     * The parameter o is not read; any LikeInfo that arrives leads to onRecommendEmpty.
     */
    private void showLikeInfo(LikeInfo o) throws Exception {
        getMvpView().onRecommendEmpty();
    }


    /**
     * Removes userId from the current user's fans: userId goes first and the current uid second,
     * with follow false; success hides the recommendation.
     */
    @SuppressLint("CheckResult")
    public void removeFan(long userId) {
        DynamicApi.getInstance().followUser(userId, getUid(), false)
                .compose(this.<String>bindToLifecycle())
                .subscribe(res -> {
                    showFanRemoved(res);
                });
    }

    private void showFanRemoved(String res) throws Exception {
        getMvpView().hideRecommend();
    }


    @SuppressLint("CheckResult")
    public void loadUserList(long userId, final int position, String name) {
        // userId, the current uid, position and name all go to getUserRecommends; position is also
        // captured so it can be handed back with the list.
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

                    // Errors end here with no view call, and onSubscribe above keeps no
                    // Disposable, so a failed load leaves the view as it was.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


}
