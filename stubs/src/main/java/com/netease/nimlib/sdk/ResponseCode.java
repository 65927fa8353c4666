/*
 * Stand-in for the NetEase IM SDK's ResponseCode: the result codes that callbacks receive.
 */
package com.netease.nimlib.sdk;

/**
 * Result codes of IM requests.
 */
public class ResponseCode {

    public static final short RES_SUCCESS = 200;

    /**
     * The request ended in an exception on the client.
     */
    public static final short RES_EXCEPTION = 1000;

    /**
     * The receiver has blocked the sender.
     */
    public static final short RES_IN_BLACK_LIST = 7101;
}
