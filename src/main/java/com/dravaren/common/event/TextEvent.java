/*
 * Event carrying a String text that is fixed at construction.
 */
package com.dravaren.common.event;

public class TextEvent {

    private String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
