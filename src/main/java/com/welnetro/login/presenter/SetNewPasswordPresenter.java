package com.welnetro.login.presenter;

import com.dravaren.common.base.BaseMvpPresenter;

/**
 * Has no behaviour of its own. With view type Object, any view can attach.
 */
public class SetNewPasswordPresenter extends BaseMvpPresenter<Object> {
}
