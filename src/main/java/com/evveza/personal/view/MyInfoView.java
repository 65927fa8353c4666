/*
 * Callbacks for a personal info screen: it receives a MyInfoBean, a badge number as an Integer,
 * and an UnreadCountInfo.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.MyInfoBean;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.UnreadCountInfo;

public interface MyInfoView extends IMvpBaseView {
    void showMyInfo(MyInfoBean myInfo);

    void showBadgeCount(Integer badgeNum);

    void showUnreadCount(UnreadCountInfo unreadCount);
}
