/*
 * Stand-in for the NetEase YiDun anti-fraud SDK's AbstractNetClient: the app's own network client
 * that the SDK may be given. The stand-in sends nothing, so it never calls one.
 */
package com.netease.mobsec.rjsb;

/**
 * Network client handed to {@code watchman.init}.
 */
public abstract class AbstractNetClient {
}
