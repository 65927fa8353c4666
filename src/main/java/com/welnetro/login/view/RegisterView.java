/*
 * Callbacks for a register or password screen: success of either flow, the area code, errors and
 * the resend countdown.
 */
package com.welnetro.login.view;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.base.IMvpBaseView;

public interface RegisterView extends IMvpBaseView {

    void onRegisterSuccess();

    void showAreaCode(CountryInfo countryInfo);

    void onError(Throwable throwable);

    void showCountdown(int cutDown);

    void onPasswordSuccess();
}
