package com.welnetro.login.view;

import com.dravaren.common.base.IMvpBaseView;

/**
 * One-tap login and auto-bind results. Login errors and bind errors arrive through separate
 * methods, each with its Throwable.
 */
public interface QuickLoginView extends IMvpBaseView {

    void showLoginSuccess();

    void showError(Throwable throwable);

    void showBindError(Throwable throwable);
}
