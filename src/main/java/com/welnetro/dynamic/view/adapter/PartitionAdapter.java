/*
 * Each item is one partition: a list of ChannelInfo whose first entry names the section, shown
 * above a horizontal list of its channels. Every bind builds a fresh ChannelAdapter for the nested
 * RecyclerView. Channel taps are forwarded, with the tapped channel, to the listener set through
 * setListener.
 */
package com.welnetro.dynamic.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ChannelInfo;

import java.util.List;

/**
 *
 * Description: 我的 - 频道分区 adapter
 */
public class PartitionAdapter extends BaseQuickAdapter {
    private OnChannelClickListener listener;

    public PartitionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The unchecked cast is not verified at runtime, so a wrong element type fails only when
        // an element is used.
        bindPartition(helper, (List<ChannelInfo>) item);
    }

    protected void bindPartition(BaseViewHolder holder, List<ChannelInfo> bean){
        // An empty list throws IndexOutOfBoundsException here.
        holder.setText(R.id.tv_partition, bean.get(0).getPartitionName());
        RecyclerView rv_partition = holder.getView(R.id.rv_partition);

        // A new layout manager and adapter are set on every bind, replacing those from the view's
        // previous partition.
        rv_partition.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ChannelAdapter adapter = new ChannelAdapter(R.layout.item_channel, bean);
        // The lambda captures this partition's list, so the tap position indexes into the right
        // channels.
        adapter.setOnItemClickListener((adapter1, view, position) -> onChannelClick(bean, adapter1, view, position));
        rv_partition.setAdapter(adapter);
    }

    private void onChannelClick(List<ChannelInfo> list, BaseQuickAdapter adapter, View view, int position) {
        // With no listener set, channel taps are ignored.
        if (listener != null) {
            listener.onItemClick(view, position, list.get(position));
        }
    }

    public void setListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public interface OnChannelClickListener {
        void onItemClick(View view, int position, ChannelInfo data);
    }
}
