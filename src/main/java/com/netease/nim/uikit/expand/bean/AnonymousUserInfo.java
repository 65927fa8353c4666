/*
 * Implements the IM SDK's NimUserInfo with three values the caller sets, so a user built in the
 * app can be handed to code that expects an SDK user. Each getter returns null until its setter
 * runs.
 */
package com.netease.nim.uikit.expand.bean;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * An IM account's name and avatar as the chat screens show them.
 */
public class AnonymousUserInfo implements NimUserInfo {

    private String account;
    private String name;
    private String avatar;

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
