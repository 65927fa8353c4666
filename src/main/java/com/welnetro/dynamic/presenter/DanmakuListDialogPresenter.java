/*
 * Backs a barrage list dialog for a BarrageView. It loads a barrage thread for a dynamic and
 * reply, and deletes a barrage through ReportModel. Each call reports back with a key the caller
 * supplied, barrageId or a list position, so the view can match the result to what it asked for.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.BarrageBean;
import com.welnetro.dynamic.view.BarrageView;
import com.netease.nim.uikit.expand.model.ReportModel;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class DanmakuListDialogPresenter extends BaseMvpPresenter<BarrageView> {

    @SuppressLint("CheckResult")
    public void loadBarrage(final long dynamicId, final long replyId, final long barrageId) {
        // barrageId is both sent to getBarrage and echoed to showBarrage alongside the result.
        DynamicApi.getInstance().getBarrage(getUid(), dynamicId, replyId, barrageId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BarrageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BarrageBean barrageBean) {
                        showBarrage(barrageBean);
                    }

                    public void showBarrage(BarrageBean barrage) {
                        // The view is checked here and in onError, since the dialog may be gone by
                        // the time the response arrives.
                        if (getMvpView() != null) {
                            getMvpView().showBarrage(barrageId, barrage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            // On failure the view is told to clear its barrages.
                            getMvpView().clearBarrages();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void deleteBarrage(final int position, String barrageId) {
        // Deletion takes the barrage id as a String plus the current uid, and the dialog position
        // is captured for the success callback.
        ReportModel.getInstance().deleteBarrage(barrageId, getUid())
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        onBarrageDeleted(result);
                    }

                    private void onBarrageDeleted(String result) {
                        // The result string is not read; success alone is enough to tell the view
                        // which position was removed.
                        getMvpView().showBarrageDeleted(position);
                    }

                    // Failed deletes are ignored, so the view is not told anything.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
