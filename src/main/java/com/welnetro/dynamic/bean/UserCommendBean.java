/*
 * Carries a recommended user's uid, nick, avatar and fan count; having only getters, it lets other
 * code read these values but never change them.
 */
package com.welnetro.dynamic.bean;

/**
 * A user recommended to follow.
 */
public class UserCommendBean {

    private long uid;
    private String nick;
    private String avatar;
    private int fansNum;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFansNum() {
        return fansNum;
    }
}
