/*
 * Fills each row's type text view with the name of a report type; the list passed to the
 * constructor is the adapter's initial data.
 */
package com.netease.nim.uikit.expand.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.expand.bean.ReportType;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ReportType, BaseViewHolder> {
    public ReportAdapter(int layoutResId, List<ReportType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportType item) {
        helper.setText(R.id.tv_type, item.getName());
    }
}
