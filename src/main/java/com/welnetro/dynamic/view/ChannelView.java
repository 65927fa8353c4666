/*
 * Screen callbacks for channels, delivered as a list of lists, or an empty state.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.ChannelInfo;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface ChannelView extends IMvpBaseView {

  void showEmpty();

  void showChannels(List<List<ChannelInfo>> channels);
}
