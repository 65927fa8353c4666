package com.dravaren.common;

/**
 * Posts events on the app's default EventBus.
 */
public class EventBus {

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
