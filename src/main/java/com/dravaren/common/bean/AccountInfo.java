package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * The account that a login returns: the uid, the token for the ticket request and the IM token.
 */
public class AccountInfo implements Serializable {

    private long uid;
    private String access_token;
    private String netEaseToken;

    public long getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getNetEaseToken() {
        return netEaseToken;
    }
}
