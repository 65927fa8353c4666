/*
 * A screen receives one UserInfo to show, or an empty signal.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.UserInfo;

public interface UserDetailView extends IMvpBaseView {
    void showUser(UserInfo userInfo);

    void onUserEmpty();
}
