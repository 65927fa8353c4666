package com.welnetro.login.presenter;

import com.dravaren.common.base.BaseMvpPresenter;

/**
 * Holds no logic of its own; all behaviour comes from BaseMvpPresenter with an untyped view.
 */
public class VerificationCodePresenter extends BaseMvpPresenter<Object> {
}
