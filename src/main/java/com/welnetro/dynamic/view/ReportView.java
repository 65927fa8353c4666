/*
 * Callbacks for a report and barrage screen: a report outcome with the barrage id, content and a
 * local flag, a send reply, drama details, the report type list, and message, error, success and
 * empty states.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface ReportView extends IMvpBaseView {

    void showEmpty();

    void showResult(long barrage_id, String reportContent, boolean isLocal);

    void showSendResult(BarrageSendBean data);

    void showDetails(JapaneseDramaDetailsInfo info);

    void showMessage(String msg);

    void showError(Throwable e);

    void showReportTypes(List<ReportType> list);

    void showSuccess();
}
