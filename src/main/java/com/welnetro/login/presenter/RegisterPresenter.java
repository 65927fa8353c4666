/*
 * Phone account flows built on country, SMS and password calls. register signs up and then logs in
 * with the same phone and password, and resetPassword resets and then logs in the same way. In
 * both cases flatMap starts the login only after the first call succeeds, and a failure at either
 * step reaches onError. sendSmsCode takes its type from the caller and starts a 60-second
 * countdown on success. bindPhone binds to the current uid.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.view.RegisterView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UserInfo;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RegisterPresenter extends BaseMvpPresenter<RegisterView> {

    @SuppressLint("CheckResult")
    public void loadCountryList() {
        LoginRepository.getInstance().getCountriesByLanguage(null)
                .compose(bindToLifecycle())
                .subscribe(this::onCountryListLoaded);
    }


    /**
     * Only the first country is shown, as the default area code; a null first entry is skipped.
     */
    private void onCountryListLoaded(List<CountryInfo> countryInfoList) throws Exception {
        if (countryInfoList.get(0) != null) {
            getMvpView().showAreaCode(countryInfoList.get(0));
        }
    }
    /**
     * Unlike the bind-phone screen, the type comes from the caller; the current uid is always sent
     * with it.
     */
    @SuppressLint("CheckResult")
    public void sendSmsCode(String phone, int type) {
        LoginRepository.getInstance().sendSmsCode(phone, type,getUid())
                .compose(bindToLifecycle())
                .subscribe(this::onSmsSent);
    }

    private void onSmsSent(String message) throws Exception {
        ToastUtils2.showToastRes(com.welnetro.login.R.string.sent);
        startCountdown();
    }

    /**
     * take(61) keeps ticks 0 through 60, one per second, on the main thread, so the display runs
     * from 60 down to 0.
     */
    @SuppressLint("CheckResult")
    private void startCountdown() {
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61L)
                .compose(bindToLifecycle())
                .subscribe(aLong -> {
                    onCountdownTick(aLong);
                });
    }

    /**
     * For example, tick 0 shows 60 and tick 60 shows 0.
     */
    private void onCountdownTick(Long aLong) throws Exception {
        int value = aLong.intValue();
        getMvpView().showCountdown(60 - value);
    }

    /**
     * The login runs only after signUp succeeds. The UserInfo from sign-up is passed to
     * loginWithCode, which ignores it and logs in with phone and password. Both the outer chain
     * and the inner login are composed with bindToLifecycle.
     */
    @SuppressLint("CheckResult")
    public void register(String phone, String code, String password) {
        LoginRepository.getInstance().signUp(phone, code, password)
                .compose(bindToLifecycle())
                .flatMap(signUpInfo -> loginWithCode(phone, password, signUpInfo))
                .subscribe(new SingleObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        onRegisterSuccess(s);
                    }

                    private void onRegisterSuccess(String token) {
                        getMvpView().onRegisterSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A UserInfoNullExeption from either step is handed to the view; any other
                        // failure shows a toast.
                        if (e instanceof UserInfoNullExeption) {
                            getMvpView().onError(e);
                        } else {
                            ToastUtils2.showToast(e.getMessage());
                        }
                    }
                });
    }

    private SingleSource<String> loginWithCode(String phone, String password, UserInfo user) throws Exception {
        return LoginServiceImpl.getInstance().loginWithPassword(phone, password).compose(bindToLifecycle());
    }

    /**
     * The string from resetPassword is passed on but unused; the login uses the new password.
     * Every failure goes to the view's onError.
     */
    @SuppressLint("CheckResult")
    public void resetPassword(String phone, String code, String password) {
        LoginRepository.getInstance().resetPassword(phone, code, password)
                .flatMap(ticket -> loginAfterVerify(phone, password, ticket))
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onVerifySuccess(s);
                    }

                    private void onVerifySuccess(String token) {
                        getMvpView().onPasswordSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getMvpView().onError(e);
                    }
                });
    }

    private SingleSource<String> loginAfterVerify(String phone, String password, String ticket) throws Exception {
        return LoginServiceImpl.getInstance().loginWithPassword(phone, password)
                .compose(bindToLifecycle());
    }
    /**
     * Binds with the fixed value 1, like the bind-phone screen, but reports success through
     * onPasswordSuccess. The Boolean result is not inspected.
     */
    @SuppressLint("CheckResult")
    public void bindPhone(String phone, String code, String password) {
        LoginRepository.getInstance().bindPhone(getUid(), phone, code, password, 1)
                .compose(bindToLifecycle())
                .subscribe(this::onBindSuccess);
    }

    private void onBindSuccess(Boolean token) throws Exception {
        getMvpView().onPasswordSuccess();
    }
}
