/*
 * Stand-in for the NetEase IM SDK's FriendService: the blacklist.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/**
 * Obtained through {@code NIMClient.getService(FriendService.class)}; works for the signed-in
 * account. Messages from a blocked account are refused.
 */
public interface FriendService {

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);

    /**
     * The accounts the signed-in account blocked, in the order blocked.
     */
    List<String> getBlackList();
}
