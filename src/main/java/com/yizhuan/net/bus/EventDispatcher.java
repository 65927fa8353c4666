package com.yizhuan.net.bus;

/**
 * The older name of the event bus; events go through RxBus.
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher get() {
        return INSTANCE;
    }

    public void post(Object event) {
        RxBus.get().post(event);
    }
}
