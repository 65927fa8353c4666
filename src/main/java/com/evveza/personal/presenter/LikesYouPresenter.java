package com.evveza.personal.presenter;

import com.dravaren.common.base.BaseMvpPresenter;

/**
 * Has no view type and no requests; pageIndex starts at 1.
 */
public class LikesYouPresenter extends BaseMvpPresenter<Object> {
    private int pageIndex = 1;
}
