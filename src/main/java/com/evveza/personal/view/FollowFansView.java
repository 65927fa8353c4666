/*
 * Callbacks for lists of MyFollowOrFansBean: the show and append calls both take a refresh flag,
 * alongside follow-state, empty and error callbacks.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.MyFollowOrFansBean;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface FollowFansView extends IMvpBaseView {
    void showFollowList(List<MyFollowOrFansBean> data, boolean refresh);

    void appendFollowList(List<MyFollowOrFansBean> data, boolean refresh);

    void onFollowStateChanged(int userId, boolean followed);

    void onFollowEmpty();

    void showFollowError(String msg);
}
