/*
 * Event carrying one UserInfo, which is fixed at construction.
 */
package com.dravaren.common.event;

import com.dravaren.common.bean.UserInfo;

public class UserInfoEvent {

    private UserInfo userInfo;

    public UserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
