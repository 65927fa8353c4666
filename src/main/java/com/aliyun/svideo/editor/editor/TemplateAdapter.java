/*
 * Shows a list of drawable resource ids as template pictures and marks the row at selectedPosition
 * as selected; that position starts at 0, so the first picture is highlighted before any choice.
 */
package com.aliyun.svideo.editor.editor;

import android.widget.ImageView;

import com.aliyun.svideo.editor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The template pictures; the selected one is highlighted.
 */
public class TemplateAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition;

    public TemplateAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView template = helper.getView(R.id.iv_template);
        template.setImageResource(item);
        template.setSelected(helper.getAdapterPosition() == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        // Every row is redrawn because both the old and the new selected rows change state.
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
