/*
 * A screen receives one UserInfo as a profile, or an empty signal.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.UserInfo;

public interface UserProfileView extends IMvpBaseView {
    void showProfile(UserInfo userInfo);

    void onProfileEmpty();
}
