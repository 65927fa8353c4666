/*
 * Forgotten-password flow: resets the password with the SMS code, logs in with the new password,
 * then asks ActivityStack to return to the main activity. A progress dialog covers the whole chain
 * and is dismissed on either outcome. Any failure, from the reset or from the login, is shown as a
 * toast.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.view.PasswordSetView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.utils.ActivityStack;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleSource;

/**
 * Resets a forgotten password, then logs in with the new one and returns to the main screen.
 */
public class SetNewPasswordPresenter extends BaseMvpPresenter<PasswordSetView> {

    @SuppressLint("CheckResult")
    public void resetPassword(String phone, String code, String password) {
        showProgressDialog();
        LoginRepository.getInstance().resetPassword(phone, code, password)
                .flatMap(result -> loginAfterReset(phone, password))
                .compose(bindToLifecycle())
                .subscribe(this::onResetSuccess, this::onResetError);
    }

    /**
     * The reset result is ignored; only the phone and the new password are used to log in.
     */
    private SingleSource<String> loginAfterReset(String phone, String password) {
        return LoginServiceImpl.getInstance().loginWithPassword(phone, password);
    }

    /**
     * The main activity is resolved by class name at runtime, so this module needs no compile-time
     * reference to it. The class is then passed to ActivityStack.returnTo.
     */
    private void onResetSuccess(String message) throws Exception {
        dismissDialog();
        ActivityStack.getInstance().returnTo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
    }

    /**
     * Errors from either step arrive here; the dialog is closed before the message is shown.
     */
    private void onResetError(Throwable e) {
        dismissDialog();
        ToastUtils2.showToast(e.getMessage());
    }
}
