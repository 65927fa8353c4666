/*
 * Callbacks for recommended videos: the JpVideoRecommendBean list, or an empty state.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface VideoRecommendView extends IMvpBaseView {


  void showVideos(List<JpVideoRecommendBean> recommendBeans);

  void showEmpty();
}
