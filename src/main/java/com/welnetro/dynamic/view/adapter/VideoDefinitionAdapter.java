/*
 * Binds the playback definition choices, one PlaybackInfo.PlaybackItem per row. Each row shows the
 * item's name and sets the check icon's selected state from the item's flag. Nothing is hidden or
 * resized, so every row has the same layout.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.PlaybackInfo;

import java.util.List;

public class VideoDefinitionAdapter extends BaseQuickAdapter {

    public VideoDefinitionAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        PlaybackInfo.PlaybackItem playbackItem = (PlaybackInfo.PlaybackItem) item;
        bindDefinition(helper, playbackItem);
    }

    protected void bindDefinition(BaseViewHolder helper, PlaybackInfo.PlaybackItem playbackItem) {
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        TextView tvDefinitionName = helper.getView(R.id.tv_definition_name);
        // The selected state is set on every bind, so a reused row drops the previous item's
        // selection.
        ivSelected.setSelected(playbackItem.isSelected());
        tvDefinitionName.setText(playbackItem.getName());
    }

}
