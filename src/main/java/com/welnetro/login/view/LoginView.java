package com.welnetro.login.view;

import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.dravaren.common.base.IMvpBaseView;

/**
 * Login screen callbacks for the code-send countdown, the verification result and customer service
 * info.
 */
public interface LoginView  extends IMvpBaseView {

    void onCustomerServiceInfo(LoginCustomerServiceBean bean);

    void onCountdown(int cutdown);

    void onCodeSent();

    void onVerifySuccess();

    void onLoginFailed();
}
