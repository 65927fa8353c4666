/*
 * Stand-in for the NetEase IM SDK's InvocationFuture: the pending result of a service call.
 */
package com.netease.nimlib.sdk;

/**
 * A pending result; the callback runs on the main thread once the call ends.
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
