/*
 * Shows channel groups, each group a list of channels, in a vertical list and opens a channel's
 * page when one is tapped. The presenter's loadChannels is called on first setup, on retry from
 * the empty state, and each time the fragment is shown again after being hidden. Results come back
 * through showChannels or showEmpty.
 */
package com.welnetro.dynamic.view.fragment;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ChannelInfo;
import com.welnetro.dynamic.presenter.ChannelListPresenter;
import com.welnetro.dynamic.view.ChannelView;
import com.welnetro.dynamic.view.activity.ChannelActivity;
import com.welnetro.dynamic.view.adapter.PartitionAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.widget.TitleBar;

import java.util.List;

@CreatePresenter(ChannelListPresenter.class)
public class ChannelListFragment extends BaseMvpFragment<ChannelView, ChannelListPresenter> implements ChannelView {

    private RecyclerView channelList;
    private PartitionAdapter adapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_channel_list;
    }

    @Override
    public void onFindViews() {
        ((BaseMvpActivity) getActivity()).showLoading();
        TitleBar titleBar = mView.findViewById(R.id.title_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBar.setImmersive(true);
        }
        titleBar.setCommonBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleColor(getResources().getColor(R.color.text_primary));
        titleBar.setTitle("分区频道");
        channelList = mView.findViewById(R.id.rv_channel);
        // One row per group: showChannels hands the adapter a list of lists, so each row gets a
        // whole group of channels.
        channelList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PartitionAdapter(R.layout.item_partition);
        adapter.setListener((v, position, info) -> onChannelClick(v, position, info));
        channelList.setAdapter(adapter);
    }

    @Override
    public void onSetListener() {
    }

    private void onChannelClick(View view, int position, ChannelInfo channelInfo) {
        // Only the channel id is used, together with the fixed value 1; the tapped view and
        // position are not used.
        ChannelActivity.start(mContext, channelInfo.getId(), 1);
    }

    @Override
    public void initiate() {
        getMvpPresenter().loadChannels();
    }

    @Override
    public void showChannels(List<List<ChannelInfo>> channels) {
        // Passing false with no retry callback takes the list out of the empty state before the
        // new data is set.
        setEmptyView(false, channelList, adapter, null);
        adapter.setNewData(channels);
    }

    private void reload(View view) {
        getMvpPresenter().loadChannels();
    }

    @Override
    public void showEmpty() {
        // The retry listener calls reload, which asks the presenter to load again, so a later
        // result arrives through showChannels or showEmpty.
        setEmptyView(true, channelList, adapter, view -> reload(view));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again, so the list is fetched anew after
        // switching back to it, not only at first setup.
        if (hidden == false) {
            getMvpPresenter().loadChannels();
        }
    }
}
