/*
 * Stand-in for the NetEase IM SDK's MessageBuilder: makes outgoing messages.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Messages from the signed-in account to sessionId.
 */
public class MessageBuilder {

    /**
     * This stub ignores sessionType; the NetEase SDK sets it as the message's session type.
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return ImMessage.outgoing(NIMClient.getCurrentAccount(), sessionId, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return ImMessage.outgoing(NIMClient.getCurrentAccount(), sessionId, MsgTypeEnum.custom, "", attachment);
    }
}
