/*
 * Stand-in for the NIM UIKit's SimpleCallback: the result of an asynchronous lookup.
 */
package com.netease.nim.uikit.api.model;

/**
 * success is false when the lookup failed; code is the IM result code.
 */
public interface SimpleCallback<T> {

    void onResult(boolean success, T result, int code);
}
