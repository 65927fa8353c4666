/*
 * Handles third-party platform login, the customer-service lookup, and loading post-login init
 * data into the session user. login shows a progress dialog, then routes failures by exception
 * type to bind-phone, personal-info or upload screens. Any other failure shows a toast and clears
 * UserSession. loadUserInfo writes into UserSession's current user, so that user must already
 * exist when it completes.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.welnetro.login.net.errorhandle.NeedBindPhoneException;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.net.errorhandle.UserInfoUploadNullExeption;
import com.welnetro.login.view.LoginView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BaseMvpPresenter<LoginView> {

    /**
     * This subscription is not composed with bindToLifecycle, so every callback checks getMvpView
     * for null. The dialog is dismissed on both the success path and the error path.
     */
    public void login(int platform) {
        showProgressDialog();
        LoginServiceImpl.getInstance().loginWithPlatform(platform).subscribe(new SingleObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String token) {
                onLoginSuccess(token);
            }

            private void onLoginSuccess(String token) {
                dismissDialog();
                if (getMvpView() != null){
                    getMvpView().openMainPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // Checks run in order: bind-phone, which passes the exception's type on, then
                // personal-info, then upload. The view null check is part of each condition, so
                // with no view even these three cases fall to the last branch. That branch shows
                // the message as a toast and clears the session.
                if (e instanceof NeedBindPhoneException && getMvpView() != null) {
                    getMvpView().openBindPhone(((NeedBindPhoneException) e).getType());
                } else if (e instanceof UserInfoNullExeption && getMvpView() != null) {
                    getMvpView().openPersonalInfo();
                } else if (e instanceof UserInfoUploadNullExeption && getMvpView() != null) {
                    getMvpView().openFirstUpload();
                } else {
                    ToastUtils2.showToast(e.getMessage());
                    UserSession.getInstance().clear();
                }
            }
        });
    }


    /**
     * Failures are ignored and nothing reaches the view.
     */
    public void loadCustomerService() {
        LoginServiceImpl.getInstance().fetchCustomerService()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<LoginCustomerServiceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LoginCustomerServiceBean info) {
                        onCustomerServiceLoaded(info);
                    }

                    private void onCustomerServiceLoaded(LoginCustomerServiceBean info) {
                        getMvpView().onCustomerServiceLoaded(info);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Attaches the result to UserSession's current user, which must be non-null when the response
     * arrives.
     */
    @SuppressLint("CheckResult")
    public void loadUserInfo(){
        LoginServiceImpl.getInstance().fetchInitInfoDefault(getUid())
                .compose(bindToLifecycle())
                .subscribe(LoginPresenter::saveInitInfo);
    }
    private static void saveInitInfo(InitAfterLoginInfo info) throws Exception {
        UserSession.getInstance().getUser().setInitAfterLoginInfo(info);
    }
}
