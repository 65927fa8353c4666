/*
 * Fills each row's specification label with the item's dictLabel; the list is handed to the base
 * adapter at construction, and no clicks are wired here.
 */
package com.evveza.personal.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.StandardBean;

import java.util.List;

public class CreateStandardAdapter extends BaseQuickAdapter<StandardBean, BaseViewHolder> {
    public CreateStandardAdapter(int layoutResId, List<StandardBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StandardBean item) {
        StandardBean data = item;
        helper.setText(R.id.tv_specification, data.getDictLabel());
    }
}
