/*
 * Stand-in for the NetEase IM SDK's RequestCallbackWrapper: folds the three outcomes into one.
 */
package com.netease.nimlib.sdk;

/**
 * A callback with a single {@link #onResult} for success, refusal and exception.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    /**
     * code is {@link ResponseCode#RES_SUCCESS} on success, the server's code on refusal and
     * {@link ResponseCode#RES_EXCEPTION} on an exception.
     */
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(ResponseCode.RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(ResponseCode.RES_EXCEPTION, null, exception);
    }
}
