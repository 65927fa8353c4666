/*
 * A screen receives a UserInfo and a Tag list through separate calls, plus empty and hide-loading
 * calls.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.UserInfo;

import java.util.List;

public interface UserTagView extends IMvpBaseView {
    void showUserInfo(UserInfo userInfo);

    void showTags(List<Tag> tags);

    void showEmpty();

    void hideLoading();
}
