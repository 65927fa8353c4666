package com.yizhuan.net.rxbus;

import io.reactivex.Observable;

/**
 * The event bus under its second package name; it hands everything to com.yizhuan.net.bus.RxBus, so
 * both names share one stream.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final com.yizhuan.net.bus.RxBus bus = com.yizhuan.net.bus.RxBus.get();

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
        bus.post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.toObservable(eventType);
    }
}
