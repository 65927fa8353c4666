/*
 * Event wrapping one IMMessage, which is set at construction and can be replaced through its
 * setter.
 */
package com.netease.nim.uikit.expand.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class DeleteIMMessageEvent {

    private IMMessage mIMMessage;

    public DeleteIMMessageEvent(IMMessage IMMessage) {
        mIMMessage = IMMessage;
    }

    public IMMessage getmIMMessage() {
        return mIMMessage;
    }

    public void setmIMMessage(IMMessage mIMMessage) {
        this.mIMMessage = mIMMessage;
    }
}
