/*
 * Callbacks for a channel detail screen: the channel header, its works with a list position and a
 * refresh flag, a hot list, or an empty state.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.HotBean;

import java.util.List;

public interface ChannelDetailView extends IMvpBaseView {

  void showEmpty();

  void showChannelWorks(ChannelWorksInfo info,int position,boolean isRefresh);

  void showHotList(List<HotBean> list);

  void showChannel(ChannelInfo info);
}
