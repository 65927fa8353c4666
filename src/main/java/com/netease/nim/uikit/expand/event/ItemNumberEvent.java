package com.netease.nim.uikit.expand.event;

/**
 * The number of recent chats, posted when the list loads.
 */
public class ItemNumberEvent {

    private final int number;

    public ItemNumberEvent(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
