/*
 * Event with no state; its class alone tells it apart.
 */
package com.dravaren.common.event;

public class EmptyEvent {

    public EmptyEvent() {
    }
}
