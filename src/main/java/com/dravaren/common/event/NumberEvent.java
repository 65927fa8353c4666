/*
 * Event carrying an int value, fixed at construction and read through getValue.
 */
package com.dravaren.common.event;

public class NumberEvent {

    private int value;

    public NumberEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
