/*
 * Stand-in for the NetEase IM SDK's SDKOptions: only the server address that the app sets.
 */
package com.netease.nimlib.sdk;

/**
 * Options passed to {@link NIMClient#init}.
 */
public class SDKOptions {

    /**
     * Where the IM server lives; the stand-in logs in against {@code serverConfig.defaultLink}.
     */
    public ServerAddresses serverConfig;
}
