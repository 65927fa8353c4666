package com.dravaren.common.event;

public class FinishEvent {

    /**
     * Asks the screens that listen for it to close; carries no data.
     */
    public FinishEvent() {
    }
}
