/*
 * Pages a VideoListView through getJpVideoRecommends at 20 items per page, with pageIndex as the
 * only state. A refresh restarts at page 1. Each page that reaches the view moves pageIndex on by
 * one, while a failure goes to showError without moving it.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.welnetro.dynamic.view.VideoListView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyChasingTvSeriesPresenter extends BaseMvpPresenter<VideoListView> {
    private int pageIndex = 1;

    @SuppressLint("CheckResult")
    public void loadChasingList(boolean refresh) {
        if (refresh)
            pageIndex = 1;
        // Example: a refresh followed by a plain call requests pages 1 and 2 if the first
        // succeeds. If the first fails, the second call asks for page 1 again.
        DynamicApi.getInstance()
                .getJpVideoRecommends(getUid(), pageIndex, 20)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<JpVideoRecommendBean>>() {
                    @Override
                    public void onSuccess(List<JpVideoRecommendBean> t) {
                        showChasingList(t);
                    }

                    public void showChasingList(List<JpVideoRecommendBean> dataList) {
                        getMvpView().showVideos(refresh, dataList);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
