/*
 * Stand-in for the NetEase IM SDK's MsgService: sending messages and reading the local history
 * and recent chats.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Obtained through {@code NIMClient.getService(MsgService.class)}; works for the signed-in account.
 */
public interface MsgService {

    /**
     * Sends the message; the future fails with ResponseCode.RES_IN_BLACK_LIST when the receiver
     * has blocked the sender.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * The parser that rebuilds custom attachments of received messages.
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /**
     * The recent chats, newest first.
     */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /**
     * The recent chat with this account, or null.
     */
    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    void deleteRecentContact(RecentContact recent);

    /**
     * Up to limit messages of the session, oldest first, skipping the newest offset ones.
     */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit);

    /**
     * Deletes the local history of the session; the other party keeps theirs.
     */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /**
     * The unread messages of all the signed-in account's recent chats.
     */
    int getTotalUnreadCount();
}
