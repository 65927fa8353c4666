/*
 * Stand-in for the NIM UIKit's NimUserInfoCache (with the app's anonymous-user addition): names
 * and avatars of IM accounts, fetched from the app server's user profiles.
 */
package com.netease.nim.uikit.impl.cache;

import android.annotation.SuppressLint;

import com.netease.nim.uikit.expand.bean.AnonymousUserInfo;
import com.netease.nim.uikit.expand.model.IMModel;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM account is the app's uid; a fetched profile stays cached for the process.
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, AnonymousUserInfo> cache = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The cached profile, or null when it was not fetched yet.
     */
    public AnonymousUserInfo getAnonymousUserInfo(String account) {
        return account == null ? null : cache.get(account);
    }

    /**
     * Fetches the profile, caches it and hands it to the callback (which may be null) on the main
     * thread.
     */
    @SuppressLint("CheckResult")
    public void getUserInfoFromRemote(String account, RequestCallback<NimUserInfo> callback) {
        IMModel.getInstance().getUserInfo(account).subscribe(user -> {
            AnonymousUserInfo info = new AnonymousUserInfo();
            info.setAccount(account);
            info.setName(user.getNick());
            info.setAvatar(user.getAvatar());
            cache.put(account, info);
            if (callback != null) {
                callback.onSuccess(info);
            }
        }, error -> {
            if (callback != null) {
                callback.onException(error);
            }
        });
    }
}
