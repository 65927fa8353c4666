/*
 * Shows one string per row in the tv_content TextView of the row layout; convert hands each item
 * to bindLabel, so a subclass can change how a label is bound by overriding that one method.
 */
package com.welnetro.video_card_list.view.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.video_card_list.R;

import java.util.List;

/**
 * <p> 标签
 */
public class LabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LabelAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindLabel(helper, item);
    }

    protected void bindLabel(BaseViewHolder helper, String item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setText(item);
    }
}
