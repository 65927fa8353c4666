/*
 * Event carrying an int id, fixed at construction and read through getId.
 */
package com.dravaren.common.event;

public class IdEvent {

    private int id;

    public IdEvent(int id) {
        this.id = id;
    }


    public int getId() {
        return id;
    }
}
