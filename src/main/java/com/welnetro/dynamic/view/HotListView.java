/*
 * Callbacks for a hot list screen: hot entries, dynamics with a search flag, a channel header,
 * comment pages, counts, results carrying an entry and its position, collect state, messages, and
 * success or empty states.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.CommentInfo;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;

import java.util.List;

public interface HotListView extends IMvpBaseView {

    void showResult(String camp, DynamicInfo data, int position);

    void showEmpty();

    void showCount(int count);

    void showCounts(int propCount, int commentCount);

    void showHotList(List<HotBean> hotBeans);

    void showDynamics(List<DynamicInfo> dynamicInfos, boolean isSearch);

    void showCommentInfo(CommentInfo info, boolean isMore, boolean isAt);

    void showChannel(ChannelInfo channelInfo);

    void showMessage(String msg);

    void showSuccess();

    void showState(boolean collect);
}
