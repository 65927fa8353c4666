package com.welnetro.dynamic.event;

/**
 * Danmaku were switched on or off in a player; screens showing a switch follow it.
 */
public class DanmakuSwitchRequest {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
