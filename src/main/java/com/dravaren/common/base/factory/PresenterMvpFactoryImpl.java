/*
 * Turns a view class's @CreatePresenter annotation into a factory. createFactory reads the named
 * class once, and each createMvpPresenter call then builds a new instance of it through its
 * no-argument constructor.
 */
package com.dravaren.common.base.factory;

import com.dravaren.common.base.AbstractMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;

/**
 * Creates the presenter that a view class names in its @CreatePresenter annotation.
 */
public class PresenterMvpFactoryImpl<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>>
        implements PresenterMvpFactory<V, P> {

    private final Class<P> presenterClass;

    private PresenterMvpFactoryImpl(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    /**
     * Null when the view class has no @CreatePresenter.
     */
    @SuppressWarnings("unchecked")
    public static <V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> PresenterMvpFactoryImpl<V, P> createFactory(Class<?> viewClazz) {
        CreatePresenter annotation = viewClazz.getAnnotation(CreatePresenter.class);
        if (annotation == null) {
            return null;
        }
        // The cast is unchecked, so a value that is not a P fails only later, when the created
        // presenter is used as one.
        return new PresenterMvpFactoryImpl<>((Class<P>) annotation.value());
    }

    @Override
    public P createMvpPresenter() {
        try {
            // newInstance needs an accessible no-argument constructor. If creation fails, the
            // checked exception comes back wrapped in a RuntimeException that names the class.
            return presenterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Presenter " + presenterClass.getName() + " cannot be created", e);
        }
    }
}
