/*
 * Callbacks for notices: a FemaleLikeBean with an isShow flag, a BlackListNotifyBean, and a signal
 * that notices were cleared.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.BlackListNotifyBean;
import com.evveza.personal.view.bean.FemaleLikeBean;
import com.dravaren.common.base.IMvpBaseView;

public interface NotifyView extends IMvpBaseView {
    void showFemaleLike(FemaleLikeBean bean, boolean isShow);

    void showBlackListNotify(BlackListNotifyBean bean);

    void onNotifyCleared();
}
