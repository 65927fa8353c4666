/*
 * Stand-in for the NetEase IM SDK's ServerAddresses: only the link that the app sets.
 */
package com.netease.nimlib.sdk;

/**
 * Server addresses of the IM service.
 */
public class ServerAddresses {

    /**
     * Base URL of the IM server, ending in "/"; the login is posted to {@code defaultLink + "im/login"}.
     */
    public String defaultLink;
}
