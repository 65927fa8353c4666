/*
 * Shows each barrage entry as a single text row: its video time as HH:MM:SS, two spaces, then its
 * content.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.bean.BarrageBean;

import java.util.List;

public class DanmakuListDialogAdapter extends BaseQuickAdapter<BarrageBean.ListBean, BaseViewHolder> {
    public DanmakuListDialogAdapter(int layoutRes, List<BarrageBean.ListBean> data) {
        super(layoutRes, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BarrageBean.ListBean item) {
        bindBarrageItem(holder, item);
    }

    protected void bindBarrageItem(BaseViewHolder holder, BarrageBean.ListBean item) {
        long videoTime = item.getVideoTime();
        // The cast requires the row layout's root view to be a TextView, because the whole row is
        // set as one string.
        TextView view = (TextView) holder.itemView;
        view.setText(formatVideoTime(videoTime) + "  " + item.getContent());
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, with each part padded to two
     * digits. For example, 3725 gives 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
     */
    public static String formatVideoTime(long videoTime) {
        long hour = videoTime / 3600;
        long surplus = videoTime % 3600;
        long second = surplus % 60;
        long minute = surplus / 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
