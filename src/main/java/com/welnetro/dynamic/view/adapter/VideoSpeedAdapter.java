/*
 * Binds playback speed choices from VideoSpeedBean. Each row shows the speed with an "X" suffix,
 * so a speed of 2 displays as "2X", and sets the check icon's selected state from the bean's flag.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.VideoSpeedBean;

import java.util.List;

public class VideoSpeedAdapter extends BaseQuickAdapter {

    public VideoSpeedAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        VideoSpeedBean videoSpeedBean = (VideoSpeedBean) item;
        bindSpeed(helper, videoSpeedBean);
    }

    protected void bindSpeed(BaseViewHolder helper, VideoSpeedBean item) {
            ImageView ivSelected = helper.getView(R.id.iv_selected);
            TextView tvDefinitionName = helper.getView(R.id.tv_definition_name);
            ivSelected.setSelected(item.isSelected());
            // The speed value is joined to "X" by string concatenation, which also keeps setText
            // from reading it as a resource id.
            tvDefinitionName.setText(item.getVodeoSpeed()+"X");
    }

}
