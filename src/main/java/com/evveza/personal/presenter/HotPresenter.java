/*
 * Loads pages of hot entries for the current user into a HotListView, keeping the next page number
 * in pageIndex. A refresh resets the counter to 1 before the request, and a successful delivery to
 * the view advances it, so repeated non-refresh calls walk through pages 1, 2, 3 and so on. The
 * stream is composed with bindToLifecycle and also with bindUntilEvent for PresenterEvent.STOP.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.UserCenterApi;
import com.evveza.personal.view.HotListView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.PresenterEvent;
import com.dravaren.common.bean.HotBean;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HotPresenter extends BaseMvpPresenter<HotListView> {
    /**
     * Next page to request; starts at 1 and grows only after a page reaches the view.
     */
    private int pageIndex = 1;

    //请求热门数据
    @SuppressLint("CheckResult")
    public void loadHotUsers(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        UserCenterApi.getInstance().getHotActivities(getUid(), pageIndex)
                .compose(this.<List<HotBean>>bindToLifecycle())
                .compose(this.<List<HotBean>>bindUntilEvent(PresenterEvent.STOP))
                .subscribe(new SingleObserver<List<HotBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<HotBean> hotBeans) {
                        onHotLoaded(hotBeans);
                    }

                    public void onHotLoaded(List<HotBean> hotBeans) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().showHotList(hotBeans, refresh);
                        // Example: loadHotUsers(true) fetches page 1 and leaves pageIndex at 2, so
                        // the next loadHotUsers(false) fetches page 2; an error or a null view
                        // skips this, so the same page is requested again.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().onHotEmpty();
                    }
                });
    }
}
