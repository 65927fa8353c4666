/*
 * Callbacks for recommendation screens: users with a position, works, a followed count, collect
 * state, a single dynamic entry, and errors.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public interface UserRecommendView extends IMvpBaseView {

    void showUsers(List<UserCommendBean> list, int pos);

    void showWorks(List<WorkRecommendBean> list);

    void showError(Throwable e);

    void showCount(int followedCount);

    void showState(boolean collect);

    void showDynamic(DynamicInfo dynamicInfo);
}
