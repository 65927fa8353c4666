package com.welnetro.kelo.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.AdvertInfo;

/**
 * Where the splash goes once the stored session is checked.
 */
public interface SplashView extends IMvpBaseView {

    void navigateToMain();

    void showError(Throwable throwable);

    void showAdvert(AdvertInfo advertInfo);
}
