/*
 * Stand-in for the NIM UIKit's IUserInfoProvider: where the chat screens get names and avatars.
 */
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

/**
 * Registered through {@code NimUIKit.init}. The synchronous lookups answer from a cache and may
 * return null; the asynchronous ones fetch.
 */
public interface IUserInfoProvider<T extends UserInfo> {

    T getUserInfo(String account);

    List<T> getUserInfo(List<String> accounts);

    void getUserInfoAsync(String account, SimpleCallback<T> callback);

    void getUserInfoAsync(List<String> accounts, SimpleCallback<List<T>> callback);
}
