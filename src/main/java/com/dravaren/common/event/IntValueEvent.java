/*
 * Event with a public int value that any holder can read or reassign.
 */
package com.dravaren.common.event;

public class IntValueEvent {
    public int value;

    public IntValueEvent(int value) {
        this.value = value;
    }
}
