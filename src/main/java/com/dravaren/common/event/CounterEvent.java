/*
 * Event carrying an int counter, fixed when it is constructed.
 */
package com.dravaren.common.event;

public class CounterEvent {

    private int counter;

    public CounterEvent(int counter) {
        this.counter = counter;
    }
}
