/*
 * Callbacks for recommended users: a UserCommendBean list with its total page count, a count, and
 * a single UserInfo, plus empty, hide and loading-more state.
 */
package com.evveza.personal.view;

import com.welnetro.dynamic.bean.UserCommendBean;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.UserInfo;

import java.util.List;

public interface RecommendView extends IMvpBaseView {
    void showRecommendList(List<UserCommendBean> list, int totalPage);

    void showRecommendCount(int count);

    void onRecommendEmpty();

    void hideRecommend();

    void setLoadingMore(boolean isLoading);

    void showRecommendUser(UserInfo userInfo);
}
