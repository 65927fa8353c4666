/*
 * Stand-in for the NetEase IM SDK's CustomMessageConfig: per-message switches.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Both switches are on unless the sender turns them off.
 */
public class CustomMessageConfig implements Serializable {

    /**
     * Whether the receiver gets a push notification.
     */
    public boolean enablePush = true;

    /**
     * Whether the message raises the receiver's unread count.
     */
    public boolean enableUnreadCount = true;
}
