/*
 * View contract for reporting: one callback when a submission succeeds, and one that delivers the
 * loaded list of report types.
 */
package com.netease.nim.uikit.expand.view;

import com.netease.nim.uikit.expand.bean.ReportType;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface IReportView extends IMvpBaseView {
    void success();

    void getTypeSuccess(List<ReportType> data);
}
