/*
 * Stand-in for the NetEase IM SDK's Observer: a callback for pushed events.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the events of an observed stream.
 */
public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
