/*
 * Presenter for the password login screen. It shows a progress dialog and logs in with phone and
 * password through LoginServiceImpl. On success it returns the activity stack to MainActivity. An
 * account that has no user profile yet sends the view to nickname input, and any other error is
 * shown as a toast.
 */
package com.welnetro.login.presenter;

import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.view.InputPasswordView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.utils.ActivityStack;
import com.yizhuan.xchat_android_library.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

//输入密码界面的操作类
public class InputPasswordPresenter extends BaseMvpPresenter<InputPasswordView> {
    //使用手机号和密码登录
    public void login(String phone, String password) {
        showProgressDialog();
        // bindToLifecycle ties the Single to the presenter's lifecycle. The login result string is
        // passed on but not used.
        LoginServiceImpl.getInstance().loginWithPassword(phone, password)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onLoginSuccess(s);
                    }
                    //登录成功
                    public void onLoginSuccess(String o) {
                        dismissDialog();
                        try {
                            // MainActivity is looked up by class name at runtime. If the class
                            // cannot be found, the stack trace is printed and the user stays on
                            // the current screen, with the dialog already closed.
                            ActivityStack.getInstance().returnTo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // UserInfoNullExeption marks a login that succeeded for an account with no
                        // profile. That case goes to nickname entry instead of a toast.
                        if (e instanceof UserInfoNullExeption) {
                            getMvpView().navigateToNickInput();
                        } else {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                });
    }
}
