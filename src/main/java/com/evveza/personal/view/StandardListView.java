/*
 * A single callback through which a screen receives a list of StandardBean.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.StandardBean;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface StandardListView extends IMvpBaseView {
    void showStandardList(List<StandardBean> list);
}
