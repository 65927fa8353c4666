/*
 * Callbacks for a dynamic's comment screen: counts, a CommentInfo page flagged as more or at,
 * results carrying the affected DynamicInfo and a type, lists of dynamics, collect state, errors
 * and an empty state.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.CommentInfo;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public interface DynamicCommentView extends IMvpBaseView {

  void showEmpty();

  void showCount(int commentCount);

  void showCounts(int commentCount, int propCount);

  void showCommentInfo(CommentInfo commentInfos,boolean isMore,boolean isAt);

  void showResult(String likeResult, DynamicInfo dynamicInfo,int type);

  void showDynamics(List<DynamicInfo> dynamicInfos, boolean isAt);

  void showError(Throwable e);

  void showState(boolean isCollect);
}
