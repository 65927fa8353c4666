/*
 * Loads the works related to one dynamic into WorkRecommendView with a single request for page 1
 * with 40 items, so no paging state is kept. Results go to showWorks as returned, and a failure
 * calls showEmpty when the view is present.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.welnetro.dynamic.view.WorkRecommendView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class RelevantRecommendationsPresenter extends BaseMvpPresenter<WorkRecommendView> {

    @SuppressLint("CheckResult")
    public void loadRelevantWorks(long dynamicId) {
        // The page (1) and size (40) are fixed, so calling again fetches the same first 40 works
        // for dynamicId.
        DynamicApi.getInstance()
                .getWorkRecommends(getUid(), dynamicId, 1, 40)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<WorkRecommendBean>>() {
                    @Override
                    public void onSuccess(List<WorkRecommendBean> t) {
                        showRelevantWorks(t);
                    }

                    public void showRelevantWorks(List<WorkRecommendBean> dataList) {
                        getMvpView().showWorks(dataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showEmpty();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
