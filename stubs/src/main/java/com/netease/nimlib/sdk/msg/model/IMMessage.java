/*
 * Stand-in for the NetEase IM SDK's IMMessage: one chat message.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * A message as seen by the signed-in account: the session id is the other party's account.
 */
public interface IMMessage extends Serializable {

    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgDirectionEnum getDirect();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getStatus();

    /**
     * The text of a text message; empty for a custom one.
     */
    String getContent();

    MsgAttachment getAttachment();

    long getTime();

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);
}
