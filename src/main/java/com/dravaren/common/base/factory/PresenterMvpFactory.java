package com.dravaren.common.base.factory;

import com.dravaren.common.base.AbstractMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;

/**
 * presenter创建工厂
 */
public interface PresenterMvpFactory<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> {

    /**
     * 创建IMvpPresenter
     */
    P createMvpPresenter();

}
