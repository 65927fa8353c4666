/*
 * Event with no fields, created through a no-argument constructor.
 */
package com.dravaren.common.event;

public class RefreshEvent {

    public RefreshEvent() {
    }
}
