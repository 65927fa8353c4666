/*
 * Handles one-tap phone login or phone binding, using a token and an app id. quickLogin branches
 * on type to either a token login or a bind against the current uid, and each path reports to its
 * own view callbacks. fetchInitInfo attaches post-login init data to UserSession's current user,
 * which must be non-null at that point.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.view.QuickLoginView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.manager.UserSession;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class QuickLoginPresenter extends BaseMvpPresenter<QuickLoginView> {

    @SuppressLint("CheckResult")
    public void fetchInitInfo() {
        LoginServiceImpl.getInstance().fetchInitInfo(getUid(), false)
                .compose(bindToLifecycle())
                .subscribe(QuickLoginPresenter::saveInitInfo);
    }

    private static void saveInitInfo(InitAfterLoginInfo info) throws Exception {
        UserSession.getInstance().getUser().setInitAfterLoginInfo(info);
    }

    /**
     * Example: quickLogin(0, t, a) calls loginWithPhoneToken(t, a), while quickLogin(2, t, a)
     * calls autoBindPhone with getUid(), t and a.
     */
    public void quickLogin(int type, String token, String appId) {
        // type 0 logs in, any other type binds the phone to the current account
        if (type == 0) {
            loginByTicket(token, appId);
        } else {
            bindAccount(token, appId);
        }
    }

    /**
     * Both callbacks check getMvpView for null before calling it. A failure goes to showError.
     */
    private void loginByTicket(String token, String appId) {
        LoginServiceImpl.getInstance()
                .loginWithPhoneToken(token, appId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onLoginSuccess(s);
                    }

                    private void onLoginSuccess(String s) {
                        if (getMvpView() != null) {
                            getMvpView().showLoginSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }
                });
    }

    /**
     * Binds to the account of getUid(). Success reuses showLoginSuccess, and failure goes to
     * showBindError instead of showError.
     */
    private void bindAccount(String token, String appId) {
        LoginServiceImpl
                .getInstance()
                .autoBindPhone(getUid(), token, appId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onLoginSuccess(s);
                    }

                    private void onLoginSuccess(String s) {
                        getMvpView().showLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getMvpView().showBindError(e);
                    }
                });
    }

}
