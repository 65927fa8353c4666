/*
 * Binds tag choices as rows with a name and a check mark, both driven by the bean's selected flag.
 */
package com.welnetro.dynamic.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.LableBean;

import java.util.List;

/**
 *
 * Description: 标签选择 Adapter
 */
public class LableSelectorAdapter extends BaseQuickAdapter {
    public LableSelectorAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLabel(helper, (LableBean) item);
    }

    protected void bindLabel(BaseViewHolder holder, LableBean bean){
        TextView tv_name = holder.getView(R.id.tv_label_name);
        tv_name.setText(bean.getTagName());
        View iv_selected = holder.getView(R.id.iv_selected);
        boolean isSelected = bean.isSelected();
        // Marks the TextView as selected, so any state-list colors or drawables on it switch. The
        // check icon is shown or removed to match.
        tv_name.setSelected(isSelected);
        iv_selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

}
