package com.welnetro.login.view;

import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.dravaren.common.base.IMvpBaseView;

/**
 * Login screen callbacks for the routes after a login attempt and the customer service info.
 */
public interface LoginView  extends IMvpBaseView {

    void onCustomerServiceLoaded(LoginCustomerServiceBean bean);

    void openMainPage();

    void openBindPhone(int loginChannel);

    void openPersonalInfo();

    void openFirstUpload();
}
