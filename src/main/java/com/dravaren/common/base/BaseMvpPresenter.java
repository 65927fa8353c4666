/*
 * Base presenter that asks the view layer for a progress dialog by posting "show" and "hide"
 * strings on the default RxBus, and reads the current user id from UserSession. dismissDialog
 * waits 250 milliseconds on the computation scheduler, then posts "hide" on the main thread. The
 * lifecycle overrides only call through to the superclass.
 */
package com.dravaren.common.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class BaseMvpPresenter<V extends IMvpBaseView> extends AbstractMvpPresenter<V> {
    @Override
    public void onCreatePresenter(@Nullable Bundle saveState) {
        super.onCreatePresenter(saveState);
    }


    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
    }

    //显示ProgressDialog
    protected void showProgressDialog() {
        RxBus.getDefault().post("show");
    }

    //隐藏ProgressDialog，延迟250毫秒后发送隐藏消息
    @SuppressLint("CheckResult")
    protected void dismissDialog() {
        Single.timer(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    RxBus.getDefault().post("hide");
                });
    }

    protected long getUid() {
        return UserSession.getInstance().getUid();
    }

}
