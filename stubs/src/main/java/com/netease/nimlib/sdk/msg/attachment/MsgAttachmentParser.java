/*
 * Stand-in for the NetEase IM SDK's MsgAttachmentParser: rebuilds custom attachments from JSON.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Registered with {@code MsgService.registerCustomAttachmentParser}.
 */
public interface MsgAttachmentParser extends Serializable {

    /**
     * The attachment for this JSON, or null when the type is unknown.
     */
    MsgAttachment parse(String attach);
}
