/*
 * Drives the presenter proxy from the fragment's lifecycle. The proxy is built when the fragment
 * is constructed, from the factory for the runtime subclass. Going up, the proxy is told after
 * super, so the fragment is already started or resumed. Going down, it is told before super, while
 * the fragment is still in its old state.
 */
package com.dravaren.common.base;

import android.os.Bundle;

import com.dravaren.common.base.factory.BaseMvpProxy;
import com.dravaren.common.base.factory.PresenterMvpFactory;
import com.dravaren.common.base.factory.PresenterMvpFactoryImpl;
import com.dravaren.common.base.factory.PresenterProxyInterface;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * The fragment counterpart of AbstractMvpActivity: forwards each lifecycle step to the presenter
 * proxy built from the subclass's @CreatePresenter.
 */
public abstract class AbstractMvpFragment<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> extends RxFragment
        implements PresenterProxyInterface<V, P> {

    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";

    private BaseMvpProxy<V, P> mMvpProxy = new BaseMvpProxy<>(PresenterMvpFactoryImpl.createFactory(getClass()));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved presenter bundle is restored before the proxy's onCreate runs, so the
            // presenter can be built with the state it saved.
            mMvpProxy.onRestoreInstanceState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        // Only a fragment that implements IMvpBaseView is attached as the view. The raw cast is
        // there because V cannot be checked at runtime.
        if (this instanceof IMvpBaseView) {
            ((BaseMvpProxy) mMvpProxy).onCreate((IMvpBaseView) this, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mMvpProxy.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMvpProxy.onResume();
    }

    @Override
    public void onPause() {
        mMvpProxy.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMvpProxy.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mMvpProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under KEY_SAVE_PRESENTER, which onCreate reads back when the fragment is
        // recreated.
        outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.onSaveInstanceState());
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        mMvpProxy.setPresenterFactory(presenterFactory);
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return mMvpProxy.getPresenterFactory();
    }

    @Override
    public P getMvpPresenter() {
        return mMvpProxy.getMvpPresenter();
    }
}
