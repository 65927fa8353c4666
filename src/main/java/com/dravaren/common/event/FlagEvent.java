/*
 * Event carrying a boolean flag and a user id, both fixed in the constructor and read through
 * getters.
 */
package com.dravaren.common.event;

public class FlagEvent {

    private boolean flag;

    /**
     * The user whose follow state changed.
     */
    private long uid;

    public FlagEvent(boolean flag, long uid) {
        this.flag = flag;
        this.uid = uid;
    }


    public boolean isFlag() {
        return flag;
    }

    public long getUid() {
        return uid;
    }
}
