/*
 * Callbacks for work recommendations: the WorkRecommendBean list, or an empty state.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface WorkRecommendView extends IMvpBaseView {

    void showWorks(List<WorkRecommendBean> list);

    void showEmpty();
}
