/*
 * Stand-in for the NetEase IM SDK's RequestCallback: the result of an asynchronous call.
 */
package com.netease.nimlib.sdk;

/**
 * Called on the main thread with the outcome of a request.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    /**
     * The server refused the request with this code.
     */
    void onFailed(int code);

    void onException(Throwable exception);
}
