package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.AccountApi;
import com.evveza.personal.view.LoadingView;
import com.dravaren.common.base.BaseMvpPresenter;

/**
 * Account settings: translation toggle and closing the account.
 */
public class SettingPresenter extends BaseMvpPresenter<LoadingView> {
    @SuppressLint("CheckResult")
    public void updateTranslate(long uid, boolean openTranslate) {
        // The reply string is not read; success only calls onTranslateUpdated.
        AccountApi.getInstance().updateTranslate(uid, openTranslate)
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> onTranslateUpdated(s));
    }

    private void onTranslateUpdated(String s) throws Exception {
        getMvpView().onTranslateUpdated();
    }

    @SuppressLint("CheckResult")
    public void closeAccount() {
        // Closes the account of the current uid; success calls onAccountClosed.
        AccountApi.getInstance().cancelAccount(getUid())
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> onAccountClosed(s));
    }

    private void onAccountClosed(String s) throws Exception {
        getMvpView().onAccountClosed();
    }
}
