/*
 * Keeps a presenter's view reference and its lifecycle events, fed by its owner's onXxxPresenter
 * calls, in a BehaviorSubject. Rx streams composed with bindUntilEvent or bindToLifecycle end when
 * the matching event is pushed. The view is null until attachMvpView runs and again after
 * detachMvpView, so callers of getMvpView must allow for null.
 */
package com.dravaren.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.OutsideLifecycleException;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Presenter base: holds the attached view and its own lifecycle, so requests bound with
 * bindToLifecycle end with the event that mirrors the one they started in.
 */
public abstract class AbstractMvpPresenter<V extends IMvpBaseView> {

    /**
     * A BehaviorSubject replays the latest event, so a stream bound later still learns the current
     * stage.
     */
    private final BehaviorSubject<PresenterEvent> lifecycle = BehaviorSubject.create();
    private V mvpView;

    public void onCreatePresenter(@Nullable Bundle saveState) {
        lifecycle.onNext(PresenterEvent.CREATE);
    }

    public void attachMvpView(V view) {
        this.mvpView = view;
    }

    public void detachMvpView() {
        this.mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void onStartPresenter() {
        lifecycle.onNext(PresenterEvent.START);
    }

    public void onResumePresenter() {
        lifecycle.onNext(PresenterEvent.RESUME);
    }

    public void onPausePresenter() {
        lifecycle.onNext(PresenterEvent.PAUSE);
    }

    public void onStopPresenter() {
        lifecycle.onNext(PresenterEvent.STOP);
    }

    /**
     * Empty, so a presenter that keeps nothing needs no override.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyPresenter() {
        lifecycle.onNext(PresenterEvent.DESTROY);
    }

    public <T> LifecycleTransformer<T> bindUntilEvent(PresenterEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // The end event depends on when the stream is bound: after RESUME it ends at PAUSE, after
        // PAUSE or START at STOP, and after CREATE or STOP at DESTROY.
        return RxLifecycle.bind(lifecycle, AbstractMvpPresenter::correspondingEvent);
    }

    private static PresenterEvent correspondingEvent(PresenterEvent event) {
        switch (event) {
            case CREATE:
                return PresenterEvent.DESTROY;
            case START:
                return PresenterEvent.STOP;
            case RESUME:
                return PresenterEvent.PAUSE;
            case PAUSE:
                return PresenterEvent.STOP;
            case STOP:
                return PresenterEvent.DESTROY;
            // DESTROY, and any event not listed above, has no later event to end on, so binding
            // then throws OutsideLifecycleException.
            default:
                throw new OutsideLifecycleException("Cannot bind to presenter lifecycle after destroy.");
        }
    }
}
