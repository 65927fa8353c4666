/*
 * Phone-and-password login screen logic. loadCountryList shows the first country of the
 * language-filtered list as the default dialing code. login shows a progress dialog and runs the
 * password login, bound until the STOP presenter event. It routes missing-profile and
 * missing-upload failures to their screens and shows any other failure as a toast.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.net.errorhandle.UserInfoUploadNullExeption;
import com.welnetro.login.view.PhoneLoginView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.PresenterEvent;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PhoneLoginPresenter extends BaseMvpPresenter<PhoneLoginView> {
    @SuppressLint("CheckResult")
    public void loadCountryList() {
        LoginRepository.getInstance().getCountriesByLanguage(null)
                .compose(bindToLifecycle())
                .subscribe(this::onCountryListLoaded);
    }

    /**
     * Only the first list entry is used; a null first element leaves the code display unchanged.
     */
    private void onCountryListLoaded(List<CountryInfo> countryInfoList) throws Exception {
        if (countryInfoList.get(0) != null) {
            getMvpView().showCountryCode(countryInfoList.get(0));
        }
    }

    /**
     * The dialog is dismissed in both onSuccess and onError before the view is called.
     */
    public void login(String phone, String password) {
        showProgressDialog();
        LoginServiceImpl.getInstance()
                .loginWithPassword(phone, password)
                .compose(bindUntilEvent(PresenterEvent.STOP))
                .subscribe(new SingleObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onLoginSuccess(s);
                    }

                    private void onLoginSuccess(String ticket) {
                        dismissDialog();
                        getMvpView().navigateToMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // Unlike the platform login, no failure here clears UserSession; other
                        // errors only show their message.
                        if (e instanceof UserInfoNullExeption) {
                            getMvpView().navigateToPersonalInfo();
                        } else if (e instanceof UserInfoUploadNullExeption) {
                            getMvpView().navigateToUploadVideo();
                        } else {
                            ToastUtils2.showToast(e.getMessage());
                        }
                    }
                });
    }
}
