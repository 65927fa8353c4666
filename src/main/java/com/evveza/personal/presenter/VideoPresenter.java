/*
 * Presenter on the base IMvpBaseView type with no members of its own.
 */
package com.evveza.personal.presenter;

import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;

public class VideoPresenter extends BaseMvpPresenter<IMvpBaseView> {
}
