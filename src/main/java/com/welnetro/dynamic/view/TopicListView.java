/*
 * Single callback that delivers a page of topics with a refresh flag.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.TopicInfo;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface TopicListView extends IMvpBaseView {

  void showTopics(List<TopicInfo> infos, boolean isRefresh);
}
