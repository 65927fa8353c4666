/*
 * Each public method starts a single DynamicApi request and hands the outcome to
 * VideoRecommendView; nothing is kept between calls.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.welnetro.dynamic.view.VideoRecommendView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Loads recommended videos for a drama and changes whether the user follows a drama.
 */
public class JpDramaIntroductionPresenter extends BaseMvpPresenter<VideoRecommendView> {

    /**
     * The list for jpTvId goes to showVideos unchanged. A failure calls nothing on the view.
     */
    @SuppressLint("CheckResult")
    public void loadRecommendations(long jpTvId) {
        DynamicApi.getInstance()
                .getRecommendedDramas(jpTvId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<JpVideoRecommendBean>>() {
                    @Override
                    public void onSuccess(List<JpVideoRecommendBean> t) {
                        showRecommendations(t);
                    }

                    public void showRecommendations(List<JpVideoRecommendBean> dataList) {
                        getMvpView().showVideos(dataList);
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
     * Sends getUid(), tvId and follow to setTopicSubscribed. The returned String is ignored and
     * the view only gets showEmpty.
     */
    @SuppressLint("CheckResult")
    public void followDrama(long tvId, boolean follow) {
        DynamicApi.getInstance()
                .setTopicSubscribed(getUid(), tvId, follow)
                .compose(bindToLifecycle())
                .subscribe(s -> onFollowUpdated(s));
    }

    /**
     * Declared to throw Exception so that it can serve as the body of the success consumer.
     */
    private void onFollowUpdated(String s) throws Exception {
        getMvpView().showEmpty();
    }
}
