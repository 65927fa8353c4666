/*
 * Registers an account and then chains the steps that follow. signUp creates the account, and a
 * password login follows. If that login reports a missing profile, the presenter uploads the
 * profile gathered earlier, saves the user, and fetches the post-login init info. The progress
 * dialog is shown once at the start and closed at the end of each path. Success ends with the
 * stack returned to MainActivity and a LoginSuccessEvent posted. The only shared state is
 * UserSession and PreferenceCache, which later steps read back from.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.view.PasswordSetView;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.event.LoginSuccessEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.yizhuan.net.bus.EventDispatcher;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

//密码设置界面操作类
public class SetPasswordPresenter extends BaseMvpPresenter<PasswordSetView> {
    //注册账号并设置密码
    @SuppressLint("CheckResult")
    public void submitPassword(final UserInfo info, final String password) {
        showProgressDialog();
        // On success, the UserInfo returned by signUp goes to loginAfterRegister, which can use
        // its uid. On failure, only the dialog is closed and no message is shown.
        LoginRepository.getInstance().signUp(info.getPhone(), info.getVerificationCode(), password)
                .compose(this.<UserInfo>bindToLifecycle())
                .subscribe(userInfo -> loginAfterRegister(info, password, userInfo),
                        throwable -> dismissDialog());
    }

    // 注册成功后的登录方法,同时修改用户的属性,最后进入到主界面
    private void loginAfterRegister(final UserInfo info, final String password, final UserInfo userInfo) throws Exception {
        // Logs in with the same phone and password that were just registered.
        LoginServiceImpl.getInstance().loginWithPassword(info.getPhone(), password)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onLoginSuccess(s);
                    }

                    public void onLoginSuccess(String o) {
                        dismissDialog();
                        try {
                            // The event is posted only after MainActivity resolves. If class
                            // lookup fails, neither the navigation nor the event happens.
                            ActivityStack.getInstance().returnTo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                            EventDispatcher.get().post(new LoginSuccessEvent());
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only this error starts profile completion. Errors from the completion
                        // request itself close the dialog in the onError below.
                        if (e instanceof UserInfoNullExeption) {
                            // The form object does not carry a uid, so the uid from the signUp
                            // result is copied in before completeUserInfo reads info.getUid().
                            info.setUid(userInfo.getUid());
                            completeUserInfo(info)
                                    .compose(bindToLifecycle())
                                    .subscribe(new SingleObserver<UserInfo>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(UserInfo userInfo) {
                                            fetchInitInfo(userInfo);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            dismissDialog();
                                        }
                                        //保存用户信息并获取登录后的初始化信息
                                        public void fetchInitInfo(final UserInfo userInfo) {
                                            PreferenceCache.setInvitationCode(null);//将邀请码置空
                                            final UserSession userManager = UserSession.getInstance();
                                            // The current user is set and saved before fetching
                                            // init info, because saveInitInfoAndEnter reads it
                                            // back from UserSession.
                                            userManager.setUser(userInfo);
                                            PreferenceCache.saveUserInfo(userInfo);
                                            // Uses the uid from the updated profile. The dialog
                                            // stays open until this fetch succeeds or fails.
                                            LoginServiceImpl.getInstance().fetchInitInfoDefault(userInfo.getUid())
                                                    .compose(SetPasswordPresenter.this.<InitAfterLoginInfo>bindToLifecycle())
                                                    .subscribe(initAfterLoginInfo -> saveInitInfoAndEnter
                                                            (userManager, initAfterLoginInfo),
                                                            throwable -> dismissDialog());
                                        }

                                        //保存到本地
                                        private void saveInitInfoAndEnter(UserSession userManager, InitAfterLoginInfo initAfterLoginInfo) throws Exception {
                                            // Reads the user back from UserSession, which
                                            // fetchInitInfo set, and attaches the init info. It
                                            // then saves again, so the cached copy includes that
                                            // info.
                                            userManager.getUser().setInitAfterLoginInfo(initAfterLoginInfo);
                                            PreferenceCache.saveUserInfo(userManager.getUser());
                                            try {
                                                ActivityStack.getInstance().returnTo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                                                EventDispatcher.get().post(new LoginSuccessEvent());
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            // Any other login error only closes the dialog and shows no message.
                            dismissDialog();
                        }
                    }
                });
    }

    //补充新注册用户的信息
    private Single<UserInfo> completeUserInfo(final UserInfo info) {
        // The extra registration info saved in preferences is sent along with nick, gender, birth
        // and country. The four trailing parameters are sent as empty strings.
        String regInfo = PreferenceCache.getRegisterInfo();
        return LoginRepository.getInstance().updateUserInfo(info.getUid(), info.getNick(), info.getGender()
                , info.getBirth(), info.getCountryId(), regInfo, "", "", "", "")
                .compose(bindToLifecycle());
    }
}
