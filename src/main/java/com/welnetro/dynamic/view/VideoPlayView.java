/*
 * View type driven by VideoPlayDetailsPresenter. It receives the detail entry, single comments,
 * send and report results, report types, messages and errors. It also receives plain signals for
 * like, collect, delete, clear and report outcomes.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.CommentInfo;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public interface VideoPlayView extends IMvpBaseView {


  void showDynamic(DynamicInfo info);

  void showComment(CommentInfo.ListBean bean);

  void showCommentAt(CommentInfo.ListBean bean, int position);

  /**
   * VideoPlayDetailsPresenter calls this after any successful like request.
   */
  void showEmpty();

  void showResult(long s, String reportContent, boolean isLocal);

  void showSendResult(BarrageSendBean data);

  void showMessage(String msg);

  void showError(Throwable e);

  void showReportTypes(List<ReportType> list);

  void showSuccess();

  void showCleared();

  void showReported();

  void showDeleted();
}
