/*
 * A screen receives one InviteInfo to display, or an empty signal.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.InviteInfo;
import com.dravaren.common.base.IMvpBaseView;

public interface InviteView extends IMvpBaseView {
    void showInviteInfo(InviteInfo info);

    void onInviteEmpty();
}
