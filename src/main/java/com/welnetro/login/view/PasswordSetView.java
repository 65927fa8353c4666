package com.welnetro.login.view;

import com.dravaren.common.base.IMvpBaseView;

/**
 * View of the password setting screens. Their presenters navigate on their own, so it has no
 * callbacks.
 */
public interface PasswordSetView extends IMvpBaseView {
}
