package com.welnetro.login.view;

import com.dravaren.common.base.IMvpBaseView;

/**
 * Verification code screen callbacks. updateCountDown(0) ends the resend wait.
 */
public interface VerificationCodeView extends IMvpBaseView {

    void updateCountDown(int seconds);

    void goNext();

    void showCodeSent();
}
