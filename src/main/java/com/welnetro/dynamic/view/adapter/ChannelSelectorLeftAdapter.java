/*
 * Fills the left column of the channel selector with partition names. The row whose adapter
 * position equals selectedPosition is painted white on pink, and every other row dark grey on
 * light grey. Changing the selection only stores the index, so the rows repaint only when they are
 * bound again.
 */
package com.welnetro.dynamic.view.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.PartitionAndChannelBean;

import java.util.List;

public class ChannelSelectorLeftAdapter extends BaseQuickAdapter {

    /**
     * The field starts at 0, so the first partition is highlighted until a caller changes it.
     */
    private int selectedPosition;

    public ChannelSelectorLeftAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPartition(helper, (PartitionAndChannelBean) item);
    }

    protected void bindPartition(BaseViewHolder holder, PartitionAndChannelBean partitionAndChannel) {
        TextView channelSelectorLeft = holder.getView(R.id.zone_left_tv);
        channelSelectorLeft.setText(partitionAndChannel.getPartitionName());
        // Both branches set both the text colour and the background, so a recycled row that was
        // selected before does not keep the highlight.
        if (getSelectedPosition() == holder.getAdapterPosition()) {//判断是否被选中
            channelSelectorLeft.setTextColor(Color.WHITE);
            channelSelectorLeft.setBackgroundColor(Color.parseColor("#F765C4"));
        } else {
            channelSelectorLeft.setTextColor(Color.parseColor("#222222"));
            channelSelectorLeft.setBackgroundColor(Color.parseColor("#F8F8F8"));
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This only stores the index. The caller must notify the adapter before old and new rows show
     * the change.
     */
    public void setSelectedPosition(int positon) {
        selectedPosition = positon;
    }

}
