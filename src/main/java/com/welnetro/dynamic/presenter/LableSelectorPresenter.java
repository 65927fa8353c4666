/*
 * Each loadLabels call makes one request through DynamicRemoteRepository, with getUid() and
 * pageIndex. pageIndex is the only state, and both the success and error paths check the view for
 * null before updating it.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.view.LabelView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.data.DynamicRemoteRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Pages through the labels of channelId for the current user.
 */
public class LableSelectorPresenter extends BaseMvpPresenter<LabelView> {
    /**
     * Next page to fetch; a refresh sets it back to 1.
     */
    private int pageIndex = 1;

    @SuppressLint("CheckResult")
    public void loadLabels(long channelId, boolean refresh) {
        if (refresh)
            pageIndex = 1;
        DynamicRemoteRepository.getInstance()
                .fetchLabels(channelId, getUid(), pageIndex)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<LableBean>>() {

                    @Override
                    public void onSuccess(List<LableBean> t) {
                        showLabels(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view shows its empty state and pageIndex keeps its value.
                        if (getMvpView() != null) {
                            getMvpView().showEmpty();
                        }
                    }

                    // pageIndex advances only while the view is present, so a page that arrives
                    // after the view is gone is requested again next time. Example: a refresh
                    // fetches page 1 and leaves pageIndex at 2.
                    public void showLabels(List<LableBean> dataList) {
                        if (getMvpView() != null) {
                            getMvpView().showLabels(dataList, refresh);
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
