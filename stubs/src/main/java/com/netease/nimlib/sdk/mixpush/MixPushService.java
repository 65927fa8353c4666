/*
 * Stand-in for the NetEase IM SDK's MixPushService: vendor push switch.
 */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Obtained through {@code NIMClient.getService(MixPushService.class)}.
 */
public interface MixPushService {

    /**
     * Turns vendor push on or off; the stand-in only records the choice.
     */
    InvocationFuture<Void> enable(boolean enable);
}
