package com.welnetro.login.view;

import com.dravaren.common.base.IMvpBaseView;

/**
 * Password input callback: a login whose account has no profile yet goes on to the nick input.
 */
public interface InputPasswordView extends IMvpBaseView {

    void navigateToNickInput();
}
