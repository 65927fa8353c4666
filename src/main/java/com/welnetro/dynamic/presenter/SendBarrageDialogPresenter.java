/*
 * Sends one barrage line to the server for a target uid, with its text and a position value. The
 * returned BarrageSendBean goes to BarrageSendView's showSendResult, and on failure the error's
 * message goes to showMessage.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.view.BarrageSendView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class SendBarrageDialogPresenter extends BaseMvpPresenter<BarrageSendView> {


    @SuppressLint("CheckResult")
    public void sendBarrage(long uid, String content, long currentPosition) {
        // getUid() goes first as the sender, then the target uid, the content and currentPosition
        // unchanged.
        DynamicApi.getInstance().sendBarrage(getUid(), uid, content, currentPosition)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BarrageSendBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BarrageSendBean barrageSendBean) {
                        showSentBarrage(barrageSendBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message may be null and is passed to showMessage as is, only
                        // while a view is attached.
                        if (getMvpView() != null) {
                            getMvpView().showMessage(e.getMessage());
                        }
                    }

                    private void showSentBarrage(BarrageSendBean barrageSendBean){
                        getMvpView().showSendResult(barrageSendBean);
                    }
                });
    }
}
