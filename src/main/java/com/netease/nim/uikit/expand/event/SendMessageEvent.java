/*
 * Event with no state; only its type carries meaning.
 */
package com.netease.nim.uikit.expand.event;

public class SendMessageEvent {

    public SendMessageEvent() {
    }
}
