/*
 * Stand-in for the NetEase IM SDK's MsgAttachment: the payload of a custom message.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Sent as the JSON text that toJson returns; the receiver rebuilds it with the registered
 * {@link MsgAttachmentParser}.
 */
public interface MsgAttachment extends Serializable {

    /**
     * send is true when packing for sending and false when storing locally.
     */
    String toJson(boolean send);
}
