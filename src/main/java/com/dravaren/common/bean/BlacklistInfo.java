package com.dravaren.common.bean;

/**
 * A blocked user as the blacklist screen lists it.
 */
public class BlacklistInfo {

    private long uid;
    private String avatar;
    private String nick;

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }
}
