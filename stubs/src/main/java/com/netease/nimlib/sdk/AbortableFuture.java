/*
 * Stand-in for the NetEase IM SDK's AbortableFuture: a pending result that can be given up.
 */
package com.netease.nimlib.sdk;

/**
 * A pending result whose callback can be cancelled.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {

    /**
     * Drops the callback; returns false when the result was already delivered.
     */
    boolean abort();
}
