/*
 * Presenter on the base IMvpBaseView type; it declares only a pageIndex starting at 1.
 */
package com.evveza.personal.presenter;

import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;

public class LikesYouPresenter extends BaseMvpPresenter<IMvpBaseView> {
    private int pageIndex = 1;
}
