/*
 * A view drives its presenter through this proxy. getMvpPresenter builds the presenter the first
 * time it is needed and gives it the nested bundle that onRestoreInstanceState stored. onCreate
 * attaches the view only once. The start, resume, pause and stop calls are passed on only while a
 * presenter exists. onDestroy detaches the view, destroys the presenter and drops it, so a later
 * call builds a new one. For restored state to reach the presenter, onRestoreInstanceState must
 * run before the first getMvpPresenter.
 */
package com.dravaren.common.base.factory;

import android.os.Bundle;

import com.dravaren.common.base.AbstractMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;

/**
 * Owns a view's presenter: creates it on first use, attaches the view, passes each lifecycle step
 * on and keeps the presenter's saved state.
 */
public class BaseMvpProxy<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> implements PresenterProxyInterface<V, P> {

    /**
     * The presenter's own state is nested under this key inside the bundle that the proxy saves
     * and restores.
     */
    private static final String PRESENTER_KEY = "presenter_key";

    private PresenterMvpFactory<V, P> factory;
    private P presenter;
    private Bundle bundle;
    /**
     * Makes onCreate attach the view only once for each presenter; onDestroy clears it.
     */
    private boolean created;

    public BaseMvpProxy(PresenterMvpFactory<V, P> presenterMvpFactory) {
        this.factory = presenterMvpFactory;
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        // Once a presenter exists, the factory can no longer be replaced, so the call fails.
        if (presenter != null) {
            throw new IllegalArgumentException("setPresenterFactory must be called before getMvpPresenter");
        }
        this.factory = presenterFactory;
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return factory;
    }

    @Override
    public P getMvpPresenter() {
        // With a null factory, presenter stays null and every lifecycle method below does nothing.
        if (factory != null && presenter == null) {
            presenter = factory.createMvpPresenter();
            // bundle is null unless onRestoreInstanceState ran first, and getBundle gives null
            // when the key is absent.
            presenter.onCreatePresenter(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
        }
        return presenter;
    }

    public void onCreate(V view, Bundle savedInstanceState) {
        getMvpPresenter();
        if (presenter != null && !created) {
            presenter.attachMvpView(view);
            created = true;
        }
    }

    public void onStart() {
        if (presenter != null) {
            presenter.onStartPresenter();
        }
    }

    public void onResume() {
        if (presenter != null) {
            presenter.onResumePresenter();
        }
    }

    public void onPause() {
        if (presenter != null) {
            presenter.onPausePresenter();
        }
    }

    public void onStop() {
        if (presenter != null) {
            presenter.onStopPresenter();
        }
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.detachMvpView();
            presenter.onDestroyPresenter();
            // Clearing presenter makes the next getMvpPresenter or onCreate create a new one and
            // attach the view to it.
            presenter = null;
            created = false;
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        // Saving creates a presenter if none exists yet, so with a factory set the returned bundle
        // always holds presenter state.
        getMvpPresenter();
        if (presenter != null) {
            Bundle presenterState = new Bundle();
            presenter.onSaveInstanceState(presenterState);
            state.putBundle(PRESENTER_KEY, presenterState);
        }
        return state;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only stores the bundle. It is read when the next presenter is created and does not
        // affect a presenter that already exists.
        bundle = savedInstanceState;
    }
}
