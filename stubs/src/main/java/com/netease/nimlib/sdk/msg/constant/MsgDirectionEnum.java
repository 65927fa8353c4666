/*
 * Stand-in for the NetEase IM SDK's MsgDirectionEnum: whether a message was sent or received.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Out for a message this account sent, In for one it received.
 */
public enum MsgDirectionEnum {
    Out,
    In
}
