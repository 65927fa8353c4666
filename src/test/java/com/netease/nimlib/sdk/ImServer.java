package com.netease.nimlib.sdk;

/**
 * Lets tests act as the IM server towards the IM stand-in.
 */
public class ImServer {

    /**
     * Changes this device's online status, as the IM server does when it kicks or bans the login.
     */
    public static void setStatus(StatusCode status) {
        NIMClient.changeStatus(status);
    }
}
