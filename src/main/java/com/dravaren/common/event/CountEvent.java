/*
 * Event whose count can be read back through getCount.
 */
package com.dravaren.common.event;

public class CountEvent {

    private int count;

    public int getCount() {
        return count;
    }
}
