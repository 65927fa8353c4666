package com.evveza.personal.view.bean;

/**
 * A row of a follow or fans list: follow is whether the viewer follows the user, followStatus 1
 * when the two follow each other.
 */
public class MyFollowOrFansBean {

    private int uid;
    private String avatar;
    private String nick;
    private int fansNum;
    private boolean follow;
    private int followStatus;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getFansNum() {
        return fansNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
