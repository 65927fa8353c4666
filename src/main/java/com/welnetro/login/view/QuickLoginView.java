package com.welnetro.login.view;

import com.dravaren.common.base.IMvpBaseView;

/**
 * Request lifecycle callbacks. Errors and failures arrive through separate methods, each with its
 * Throwable.
 */
public interface QuickLoginView extends IMvpBaseView {

    void onRequestError(Throwable throwable);

    void onRequestStart();

    void onRequestFailed(Throwable throwable);
}
