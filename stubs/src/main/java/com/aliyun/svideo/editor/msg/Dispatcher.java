/*
 * Stand-in for the Aliyun short-video demo's Dispatcher: the editor's event bus between its panels
 * and the screen (EventBus).
 */
package com.aliyun.svideo.editor.msg;

import org.greenrobot.eventbus.EventBus;

public class Dispatcher {

    private static final Dispatcher INSTANCE = new Dispatcher();

    private final EventBus bus = EventBus.builder().build();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unRegister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void postMsg(Object event) {
        bus.post(event);
    }
}
