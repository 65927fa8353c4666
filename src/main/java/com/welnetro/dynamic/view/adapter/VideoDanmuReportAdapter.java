/*
 * Binds a list of ReportType options for reporting a video comment. Each row shows the option's
 * name and sets the check icon's selected state from the option's flag. The icon is never hidden,
 * so selection shows only through the selected state.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.netease.nim.uikit.expand.bean.ReportType;

import java.util.List;

public class VideoDanmuReportAdapter extends BaseQuickAdapter {

    public VideoDanmuReportAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ReportType reportType = (ReportType) item;
        bindReportType(helper, reportType);
    }

    protected void bindReportType(BaseViewHolder helper, ReportType reportType) {
        TextView tvReportName = helper.getView(R.id.tv_report_name);
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        tvReportName.setText(reportType.getName());
        // Selection is shown through the view's selected state, not its visibility, so the icon's
        // space stays the same in every row.
        ivSelected.setSelected(reportType.isSelected());
    }

}
