/*
 * Binds a ChannelInfo into a cell: a rounded cover with the default_tv placeholder, a formatted
 * post count followed by the "篇内容" suffix, and the channel name.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ChannelInfo;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter {

    public ChannelAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindChannel(helper, (ChannelInfo) item);
    }

    protected void bindChannel(BaseViewHolder holder, ChannelInfo channel) {
        ImageLoader.loadRoundedImageWithRadius(mContext, channel.getChannelImg(), (ImageView) holder.getView(R.id.iv_cover), R.drawable.default_tv, 10.0F);
        // The raw dynamic count goes through FormatUtils.formatCount before the suffix is
        // appended.
        holder.setText(R.id.tv_count, FormatUtils.formatCount(channel.getDynamicNumber()) + "篇内容");
        holder.setText(R.id.tv_channel, channel.getChannelName());
    }
}
