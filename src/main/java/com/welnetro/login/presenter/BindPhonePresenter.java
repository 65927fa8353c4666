/*
 * Drives the bind-phone screen. It loads customer-service info and takes the first entry of the
 * language-filtered country list as the default country. It sends an SMS code and, only after a
 * successful send, runs a 60-second on-screen countdown. bindPhone then binds the number to the
 * current uid, while verifySmsCode checks the code through verifyBindCode. Each reactive chain is
 * composed with bindToLifecycle, and the view is reached through getMvpView.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.welnetro.login.view.BindPhoneView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Describe: 绑定手机号
 */

public class BindPhonePresenter extends BaseMvpPresenter<BindPhoneView> {

    /**
     * Errors are swallowed, so on failure the view gets no call.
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
                        getMvpView().onCustomerServiceInfo(info);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadCountryList() {
        LoginRepository.getInstance().getCountriesByLanguage(null)
                .compose(bindToLifecycle())
                .subscribe(this::onCountryListLoaded);
    }

    /**
     * Only the first country is used, as the preselected one; a null first element leaves the view
     * untouched.
     */
    private void onCountryListLoaded(List<CountryInfo> countryInfoList) throws Exception {
        if (countryInfoList.get(0) != null) {
            getMvpView().onCountrySelected(countryInfoList.get(0));
        }
    }

    /**
     * Sends with the fixed value 4 and the current uid; the toast and countdown run only on
     * success.
     */
    @SuppressLint("CheckResult")
    public void sendSmsCode(String phone) {
        LoginRepository.getInstance().sendSmsCode(phone, 4,getUid())
                .compose(bindToLifecycle())
                .subscribe(this::onSmsSent);
    }

    private void onSmsSent(String message) throws Exception {
        ToastUtils2.showToastRes(com.welnetro.login.R.string.sent);
        startCountdown();
    }

    /**
     * interval emits 0, 1, 2 and so on, one per second, and take(61) keeps the ticks 0 through 60.
     * The view therefore sees 60 down to 0, the first value one second after the send. Results are
     * observed on the main thread because each tick updates the view.
     */
    @SuppressLint("CheckResult")
    private void startCountdown() {
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61l)
                .compose(bindToLifecycle())
                .subscribe(this::onCountdownTick);
    }

    /**
     * Converts the elapsed tick into seconds left; for example, tick 15 shows 45.
     */
    private void onCountdownTick(Long aLong) throws Exception {
        int value = aLong.intValue();
        getMvpView().onCountdown(60 - value);
    }

    /**
     * The Boolean result is not inspected; any successful emission reports the bind as done.
     */
    @SuppressLint("CheckResult")
    public void bindPhone(String phone, String code, String password) {
        LoginRepository.getInstance().bindPhone(getUid(), phone, code, password, 1)
                .compose(bindToLifecycle())
                .subscribe(this::onBindSuccess);
    }

    private void onBindSuccess(Boolean token) throws Exception {
        getMvpView().onBindSuccess();
    }

    /**
     * Uses the same 4 as sendSmsCode; a successful verification is reported to the view as
     * registration success.
     */
    @SuppressLint("CheckResult")
    public void verifySmsCode(String phone, String code,String password) {
        LoginRepository.getInstance().verifyBindCode(phone, code, 4,password)
                .compose(bindToLifecycle())
                .subscribe(this::onVerifySuccess);
    }

    private void onVerifySuccess(String token) throws Exception {
        getMvpView().onRegisterSuccess();
    }
}
