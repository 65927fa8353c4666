/*
 * Half-screen bottom dialog that lets the user pick a partition from the left list and one of its
 * channels from the right list. newInstance packs the partition list and a preselected partition
 * id into the arguments, and onInitArguments reads them back. onFindViews builds both adapters
 * from that list and highlights the partition whose id matches. A left click selects a row and
 * swaps the right list to that partition's channels. A right click reports the selected partition
 * and the clicked channel to the listener. The left adapter's selected position is the state that
 * both click handlers depend on.
 */
package com.welnetro.dynamic.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.adapter.ChannelSelectorLeftAdapter;
import com.welnetro.dynamic.view.adapter.ChannelSelectorRightAdapter;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.bean.PartitionAndChannelBean;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 频道选择对话框
 */
public class ChannelSelectorDialog extends BaseMvpDialogFragment {
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private ImageView closeButton;
    private List<PartitionAndChannelBean> partitions;
    private ChannelSelectorLeftAdapter leftAdapter;
    private ChannelSelectorRightAdapter rightAdapter;
    private ChannelSelectListener listener;
    private long partitionId;
    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or a ClassCastException is thrown. defIndex is stored as a partition id, and 0
     * means no preselection.
     */
    public static ChannelSelectorDialog newInstance(List<PartitionAndChannelBean> list, long defIndex) {
        ChannelSelectorDialog instance = new ChannelSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("beanList", (Serializable) list);
        bundle.putLong("partitionId",defIndex);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        partitions = (List<PartitionAndChannelBean>) arguments.getSerializable("beanList");
        partitionId = arguments.getLong("partitionId");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, half the screen height and pinned to the bottom; the transparent window
            // background leaves only the layout's own drawing visible.
            windowParams.height = DensityUtils.getScreenHeight(mContext) / 2;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_channel_selector_layout;
    }

    @Override
    public void initiate() {

    }

    @Override
    public void onFindViews() {
        closeButton = mView.findViewById(R.id.cancle_iv);
        leftRecyclerView = mView.findViewById(R.id.zone_left_rv);
        rightRecyclerView = mView.findViewById(R.id.channel_right_rv);

        //左侧
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        leftAdapter = new ChannelSelectorLeftAdapter(R.layout.item_channel_selector_zone_left, partitions);
        leftRecyclerView.setAdapter(leftAdapter);

        //右侧
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The right list starts with the first partition's channels, so the list must hold at
        // least one partition.
        rightAdapter = new ChannelSelectorRightAdapter(R.layout.item_channel_selector_channel_right, partitions.get(0).getChannels());
        rightRecyclerView.setAdapter(rightAdapter);

        if(partitions != null){
            // Preselects the partition with the matching id by marking its left row and replacing
            // the right list. The loop does not stop at a match, so if ids repeat, the last match
            // wins. With no match, the right list keeps the first partition's channels.
            if(partitionId != 0){
                for(int i = 0; i < partitions.size(); i++){
                    if(partitionId == partitions.get(i).getId()){
                        leftAdapter.setSelectedPosition(i);
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.setNewData(partitions.get(i).getChannels());
                    }
                }
            }
        }
    }

    @Override
    public void onSetListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection lives in the left adapter, and a full refresh redraws both the old
                // and the new highlighted rows.
                leftAdapter.setSelectedPosition(position);
                leftAdapter.notifyDataSetChanged();
                rightAdapter.setNewData(partitions.get(position).getChannels());
            }
        });
        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PartitionAndChannelBean.ChannelsBean bean = (PartitionAndChannelBean.ChannelsBean) adapter.getData().get(position);
                // The partition comes from the left adapter's current selection, not from the
                // channel bean. With no listener the click does nothing, and this handler never
                // dismisses the dialog, so it stays open after a pick.
                if (listener != null) {
                    int positions = leftAdapter.getSelectedPosition();
                    PartitionAndChannelBean partitionAndChannelBean = partitions.get(positions);
                    listener.onClick(partitionAndChannelBean, bean);
                }
            }
        });
    }

    public void setChannelSelectListener(ChannelSelectListener channelSelectListener) {
        this.listener = channelSelectListener;
    }

    public interface ChannelSelectListener {
        void onClick(PartitionAndChannelBean zone, PartitionAndChannelBean.ChannelsBean channel);
    }
}
