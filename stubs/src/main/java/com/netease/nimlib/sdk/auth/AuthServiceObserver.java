/*
 * Stand-in for the NetEase IM SDK's AuthServiceObserver: online status changes.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Obtained through {@code NIMClient.getService(AuthServiceObserver.class)}.
 */
public interface AuthServiceObserver {

    /**
     * Adds the observer when register is true, removes it otherwise. Events arrive on the main thread.
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
