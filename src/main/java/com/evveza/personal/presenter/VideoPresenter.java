package com.evveza.personal.presenter;

import com.dravaren.common.base.BaseMvpPresenter;

/**
 * Has no view type and issues no requests.
 */
public class VideoPresenter extends BaseMvpPresenter<Object> {
}
