/*
 * Stand-in for the NetEase IM SDK's MsgStatusEnum: the delivery status of a message.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * sending until the server answers, then success or fail.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
