/*
 * Stand-in for the NetEase IM SDK's SessionTypeEnum: the kind of conversation.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Only one-to-one sessions exist in the stand-in.
 */
public enum SessionTypeEnum {
    P2P
}
