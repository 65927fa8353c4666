/*
 * Event carrying a String, fixed at construction and read through getText.
 */
package com.dravaren.common.event;

public class StringEvent {

    private String text;

    public StringEvent(String text) {
        this.text = text;
    }


    public String getText() {
        return text;
    }
}
