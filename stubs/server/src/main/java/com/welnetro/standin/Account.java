/*
 * Stand-in for the backend's account and user records: one record per user with the login
 * secrets (phone, password as the app sends it, access token, IM token, third-party ids) and the
 * profile fields that api/user/get returns.
 */
package com.welnetro.standin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One user of the stand-in server. Fields change only through {@link ApiServer}, under its lock.
 */
public class Account {

    final long uid;
    /**
     * The phone that signs in with a password or a carrier token; null until one is bound.
     */
    String phone;
    /**
     * Stored exactly as the request carried it (the app encodes it before sending).
     */
    String password;
    String accessToken;
    String netEaseToken;
    /**
     * Third-party logins as "type:openid" (type 1 WeChat, 2 QQ, 4 Facebook).
     */
    final Set<String> openids = new LinkedHashSet<>();
    String nick;
    String avatar;
    int gender;
    String birth;
    /**
     * The country id picked at registration.
     */
    String region;
    /**
     * The two-letter language the user reads, and whether messages to the user are translated.
     */
    String language;
    boolean openTranslate;
    /**
     * The invitation code the user joined with, or null.
     */
    String invitationCode;

    /**
     * The intro of the home page, and whether the nick was changed (it may be changed once).
     */
    String signature;
    boolean nickChanged;

    Account(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNetEaseToken() {
        return netEaseToken;
    }

    public Set<String> getOpenids() {
        return Collections.unmodifiableSet(openids);
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getBirth() {
        return birth;
    }

    public String getRegion() {
        return region;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public boolean isBindPhone() {
        return phone != null && !phone.isEmpty();
    }
}
