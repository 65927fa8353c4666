package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * The profile a third-party platform gives at login, kept to prefill the sign-up.
 */
public class ThirdUserInfo implements Serializable {

    private String userName;
    private String userGender;
    private String userIcon;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
