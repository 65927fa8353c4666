/*
 * Stand-in for the NetEase IM SDK's message object behind IMMessage.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

/**
 * One copy of a message: the sender and the receiver each keep their own.
 */
final class ImMessage implements IMMessage {

    private static final long serialVersionUID = 1L;

    final String uuid;
    final String sessionId;
    final String fromAccount;
    final MsgDirectionEnum direct;
    final MsgTypeEnum type;
    final String content;
    final MsgAttachment attachment;
    final long time;
    MsgStatusEnum status = MsgStatusEnum.sending;
    CustomMessageConfig config;

    ImMessage(String uuid, String sessionId, String fromAccount, MsgDirectionEnum direct, MsgTypeEnum type,
              String content, MsgAttachment attachment, long time, CustomMessageConfig config) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.direct = direct;
        this.type = type;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
        this.config = config;
    }

    static ImMessage outgoing(String from, String to, MsgTypeEnum type, String content, MsgAttachment attachment) {
        return new ImMessage(UUID.randomUUID().toString(), to, from, MsgDirectionEnum.Out, type, content, attachment,
                System.currentTimeMillis(), null);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        // Every message reports P2P here, whereas the SDK's messages can also belong to team and
        // chat room sessions.
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return type;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }
}
