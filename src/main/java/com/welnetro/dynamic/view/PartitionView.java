/*
 * Callbacks for a partition screen: one dynamic entry, a count, the combined partition and channel
 * list, or an empty state.
 */
package com.welnetro.dynamic.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PartitionAndChannelBean;

import java.util.List;

public interface PartitionView extends IMvpBaseView {

  void showDynamic(DynamicInfo dynamicInfo);

  void showEmpty();

  void showCount(int count);

  void showPartitions(List<PartitionAndChannelBean> list);
}
