/*
 * Fetches every country as a map from string keys to country lists and passes the map unchanged to
 * the view. The request is composed with bindToLifecycle. Failures are ignored, so on error the
 * view receives nothing and no message is shown.
 */
package com.welnetro.login.presenter;

import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.view.ChooseCountryView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class ChooseCountryPresenter extends BaseMvpPresenter<ChooseCountryView> {

    /**
     * The map goes to showCountryList as received, with no sorting, filtering or copying in
     * between.
     */
    public void loadCountries() {
        LoginRepository.getInstance().getCountries()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<Map<String, List<CountryInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Map<String, List<CountryInfo>> map) {
                        onCountriesLoaded(map);
                    }

                    private void onCountriesLoaded(Map<String, List<CountryInfo>> map) {
                        getMvpView().showCountryList(map);
                    }

                    // Errors stop here; nothing reaches the view or the user.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
