/*
 * Callbacks for a bind-phone screen: customer service info, the chosen country, the resend
 * countdown, and the two success routes.
 */
package com.welnetro.login.view;

import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.dravaren.common.base.IMvpBaseView;

public interface BindPhoneView extends IMvpBaseView {

    void onCustomerServiceInfo(LoginCustomerServiceBean bean);

    void onCountrySelected(CountryInfo countryInfo);

    void onCountdown(int cutDown);

    void onBindSuccess();

    void onRegisterSuccess();
}
