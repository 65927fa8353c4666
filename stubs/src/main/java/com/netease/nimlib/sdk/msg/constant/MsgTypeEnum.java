/*
 * Stand-in for the NetEase IM SDK's MsgTypeEnum: the message types the app sends.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Plain text, or a custom message that carries an attachment.
 */
public enum MsgTypeEnum {
    text,
    custom
}
