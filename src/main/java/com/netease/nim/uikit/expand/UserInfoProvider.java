/*
 * Supplies anonymous user info from the NIM user cache and falls back to a remote fetch. The
 * single-account lookup returns what is cached now. On a miss it only starts a fetch without
 * waiting, so the caller gets null until a later call. The list lookup repeats this per account
 * and drops misses. The async lookup always fetches remotely, then reads the cache again inside
 * the callback.
 */
package com.netease.nim.uikit.expand;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.expand.bean.AnonymousUserInfo;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoProvider implements IUserInfoProvider<AnonymousUserInfo> {

    @Override
    public AnonymousUserInfo getUserInfo(String account) {
        AnonymousUserInfo userInfo = NimUserInfoCache.getInstance().getAnonymousUserInfo(account);
        // On a miss the fetch is started with no callback and null is still returned; a later call
        // can find the filled cache.
        if (userInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
        return userInfo;
    }

    @Override
    public List<AnonymousUserInfo> getUserInfo(List<String> accounts) {
        // Null or empty input gives null, not an empty list.
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }

        List<AnonymousUserInfo> userInfos = new ArrayList<>();
        for (String account : accounts) {
            AnonymousUserInfo user = getUserInfo(account);
            // Misses are skipped, so the result can be shorter than the input and loses positional
            // alignment with it.
            if (user != null) {
                userInfos.add(user);
            }
        }

        return userInfos;
    }

    @Override
    public void getUserInfoAsync(final String account, final SimpleCallback<AnonymousUserInfo> callback) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(
                account,
                new RequestCallbackWrapper<NimUserInfo>() {
                    @Override
                    public void onResult(int code, NimUserInfo result, Throwable exception) {
                        if (callback != null) {
                            // The fetched result is ignored and the value is read from the cache
                            // after the fetch completes.
                            AnonymousUserInfo userInfo = NimUserInfoCache.getInstance().getAnonymousUserInfo(account);
                            // The success flag is true only for RES_SUCCESS, and the raw code is
                            // passed along.
                            callback.onResult(code == ResponseCode.RES_SUCCESS, userInfo, code);

                        }
                    }
                });
    }

    @Override
    public void getUserInfoAsync(List<String> accounts, SimpleCallback<List<AnonymousUserInfo>> callback) {
    }
}
