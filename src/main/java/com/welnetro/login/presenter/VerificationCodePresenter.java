package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.view.VerificationCodeView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Sends the SMS code and counts down the resend wait. The code itself is checked by the request of
 * the next step (sign-up or password reset), which sends it with the phone.
 */
public class VerificationCodePresenter extends BaseMvpPresenter<VerificationCodeView> {

    @SuppressLint("CheckResult")
    public void sendCode(String phone, int type) {
        LoginRepository.getInstance().sendSmsCode(phone, type, getUid())
                .compose(bindToLifecycle())
                .subscribe(this::onCodeSent);
    }

    private void onCodeSent(String message) throws Exception {
        getMvpView().showCodeSent();
        startCountdown();
    }

    @SuppressLint("CheckResult")
    private void startCountdown() {
        // take(61) gives ticks 0 to 60, so the view counts down from 60 to 0, one step per second.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61L)
                .compose(bindToLifecycle())
                .subscribe(aLong -> getMvpView().updateCountDown(60 - aLong.intValue()));
    }

    /**
     * The type is the one the code was sent for; the next step sends the code again with it.
     */
    public void verifyCode(String phone, String code, int type) {
        getMvpView().goNext();
    }
}
