/*
 * Pages through the drama list for DramaListView, one page per loadDramaList call. The next page
 * number and the newest request's Disposable are kept in fields. A refresh resets to page 1 and
 * disposes the request in flight before a new one starts.
 */
package com.welnetro.dynamic.presenter;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.view.DramaListView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.JapaneseDramaInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class JapaneseDramaListPresenter extends BaseMvpPresenter<DramaListView> {
    /**
     * Next page to request. It advances only after a page reaches the view, so a failed load asks
     * for the same page again. Example: a refresh loads page 1 and leaves 2 for the next call.
     */
    private int pageIndex = 1;
    /**
     * Set in onSubscribe to the newest request so that a later refresh can dispose it.
     */
    private Disposable pendingRequest;


    public void loadDramaList(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            if (pendingRequest != null)
                pendingRequest.dispose();
        }
        DynamicApi.getInstance()
                .getJapaneseDramaList(pageIndex, 0, null)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<JapaneseDramaInfo>>() {
                    @Override
                    public void onSuccess(List<JapaneseDramaInfo> t) {
                        showDramaList(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }

                    public void showDramaList(List<JapaneseDramaInfo> dataList) {
                        getMvpView().showDramas(refresh, dataList);
                        pageIndex++;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        pendingRequest = d;
                    }
                });
    }
}
