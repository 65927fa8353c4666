/*
 * Receives what WorksListPresenter loads: hot entries from loadWorksByKey, paged dynamics with the
 * refresh flag from loadWorks, dramas from loadInitial, and errors from all three.
 */
package com.welnetro.dynamic.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.JapaneseDramaInfo;

import java.util.List;

public interface HotWorksView extends IMvpBaseView {

  void showHotList(List<HotBean> hotBeans);

  void showDynamics(List<DynamicInfo> infos, boolean isRefresh);

  void showDramas(List<JapaneseDramaInfo> jpTvList);

  void showError(Throwable e);
}
