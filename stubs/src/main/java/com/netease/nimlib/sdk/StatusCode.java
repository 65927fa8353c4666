/*
 * Stand-in for the NetEase IM SDK's StatusCode: the online status of the IM login.
 */
package com.netease.nimlib.sdk;

/**
 * Online status as reported to {@code AuthServiceObserver.observeOnlineStatus}.
 */
public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    LOGINED,
    KICKOUT,
    KICK_BY_OTHER_CLIENT,
    FORBIDDEN;

    /**
     * True for the statuses after which the SDK does not log in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN;
    }

    /**
     * True when the connection was lost and the app should log in again.
     */
    public boolean shouldReLogin() {
        return this == NET_BROKEN;
    }
}
