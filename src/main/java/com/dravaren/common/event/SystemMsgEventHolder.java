/*
 * Wraps one SystemMsgEvent, fixed at construction and read back through getEvent.
 */
package com.dravaren.common.event;

public class SystemMsgEventHolder {

    private SystemMsgEvent event;

    public SystemMsgEventHolder(SystemMsgEvent event) {
        this.event = event;
    }


    public SystemMsgEvent getEvent() {
        return event;
    }
}
