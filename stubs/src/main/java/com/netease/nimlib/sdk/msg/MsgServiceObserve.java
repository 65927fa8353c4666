/*
 * Stand-in for the NetEase IM SDK's MsgServiceObserve: incoming messages and recent chat changes.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Obtained through {@code NIMClient.getService(MsgServiceObserve.class)}. register true adds the
 * observer, false removes it; events arrive on the main thread.
 */
public interface MsgServiceObserve {

    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /**
     * The recent chats that changed.
     */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);
}
