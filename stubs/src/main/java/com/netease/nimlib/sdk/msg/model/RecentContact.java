/*
 * Stand-in for the NetEase IM SDK's RecentContact: one row of the recent chats list.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The last message of a session and the number of messages not read yet.
 */
public interface RecentContact {

    String getContactId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    /**
     * The text of the last message when it is a text message.
     */
    String getContent();

    MsgAttachment getAttachment();

    int getUnreadCount();

    long getTime();
}
