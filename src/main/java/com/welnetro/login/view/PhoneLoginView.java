package com.welnetro.login.view;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.base.IMvpBaseView;

/**
 * Phone login callbacks: the default country, and where to go after a login.
 */
public interface PhoneLoginView extends IMvpBaseView {

    void showCountryCode(CountryInfo countryInfo);

    void navigateToMain();

    void navigateToPersonalInfo();

    void navigateToUploadVideo();
}
