package com.dravaren.common.base.factory;

import com.dravaren.common.base.AbstractMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;

/**
 * 初始化代理类接口
 */
public interface PresenterProxyInterface<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> {

    /**
     * 创建MvpPresenter的工厂类，可以对其进行替换，即可以更换创建Presenter的方式和来源
     */
    void setPresenterFactory(PresenterMvpFactory<V, P> presenterMvpFactory);

    /**
     * View层持有Presenter具体实现
     *
     * @return 返回具体的创建Presenter的工厂
     */
    PresenterMvpFactory<V, P> getPresenterFactory();

    /**
     * get the Presenter instance, if you want to do something for presenter
     */
    P getMvpPresenter();

}
