/*
 * Fills the right column of the channel selector with the channels of a partition, one row each
 * showing the channel name and its annotation.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.PartitionAndChannelBean;

import java.util.List;

public class ChannelSelectorRightAdapter extends BaseQuickAdapter {

    public ChannelSelectorRightAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindChannel(helper, (PartitionAndChannelBean.ChannelsBean) item);
    }

    protected void bindChannel(BaseViewHolder holder, PartitionAndChannelBean.ChannelsBean channel) {
        TextView channelName = holder.getView(R.id.channel_right_tv);
        TextView channelAnnotation = holder.getView(R.id.channel_right_annotation_tv);
        channelName.setText(channel.getChannelName());
        // A null or empty annotation is written as an empty string, which clears any text a
        // recycled row carried over.
        channelAnnotation.setText(TextUtils.isEmpty(channel.getChannelAnnotation()) ? "" : channel.getChannelAnnotation());
    }
}
