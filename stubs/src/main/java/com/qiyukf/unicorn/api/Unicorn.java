/*
 * Stand-in for the Qiyu customer-service SDK's Unicorn: no customer-service server stands behind
 * the app, so there are never unread customer-service messages.
 */
package com.qiyukf.unicorn.api;

/**
 * Static entry point of the customer-service SDK.
 */
public final class Unicorn {

    private Unicorn() {
    }

    /**
     * The number of unread customer-service messages.
     */
    public static int getUnreadCount() {
        return 0;
    }
}
