/*
 * Callbacks for a blocked-user screen: it receives the full BlacklistInfo list, then single
 * removals by user id.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.BlacklistInfo;

import java.util.List;

public interface BlacklistView extends IMvpBaseView {
    void showBlacklist(List<BlacklistInfo> list);

    void onBlacklistRemoved(int userId);
}
