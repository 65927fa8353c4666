/*
 * Stand-in for the NetEase IM SDK's AuthService: IM login and logout.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Obtained through {@code NIMClient.getService(AuthService.class)}.
 */
public interface AuthService {

    /**
     * Checks the account and token with the IM server; the future answers with the same info.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
