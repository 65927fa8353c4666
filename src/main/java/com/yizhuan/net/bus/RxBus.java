/*
 * Broadcasts posted objects to subscribers, filtered by class, through one serialized
 * PublishSubject. Its single shared instance is what get, getInstance and getDefault all return.
 */
package com.yizhuan.net.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: posted objects reach every subscriber of their class.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized so that posts from several threads reach subscribers one at a time; late
     * subscribers get no earlier events.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static RxBus get() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return toObservable(eventType);
    }
}
