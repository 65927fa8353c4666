/*
 * Callbacks for a label list: a page of LableBean items with a refresh flag, or an empty state.
 */
package com.welnetro.dynamic.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.LableBean;

import java.util.List;

public interface LabelView extends IMvpBaseView {

  void showEmpty();

  void showLabels(List<LableBean> labels,boolean isRefresh);
}
