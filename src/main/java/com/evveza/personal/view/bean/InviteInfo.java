package com.evveza.personal.view.bean;

/**
 * The signed-in user's invite code and the page a friend opens to join with it.
 */
public class InviteInfo {

    private String shareCode;
    private String shareUrl;

    public String getShareCode() {
        return shareCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
