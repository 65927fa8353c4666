/*
 * Lists downloadable music entries and marks at most one row as selected. In onBindViewHolder,
 * currentPosition decides whether a row shows its use view and an animated play icon, or a static
 * unplayed icon. convert fills in title and artist and wires the use-view click. Download start
 * and completion update each entry's loading and local flags and the in-progress list, and
 * completion rebinds every row.
 */
package com.aliyun.apsaravideo.music.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.apsaravideo.music.R;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class MusicAdapter1 extends BaseQuickAdapter<EffectBody<MusicFileBean>, BaseViewHolder> {

    /**
     * -1 means no row is selected, because no bound position equals it.
     */
    private int currentPosition = -1;

    private ArrayList<MusicFileBean> mLoadingMusic = new ArrayList<>();
    private AnimationDrawable loadingDrawable;

    public MusicAdapter1(Context context, int layoutResId) {
        super(layoutResId);
        // One shared drawable is set on whichever row is selected, so only one row animates at a
        // time.
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_music);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView playIcon = holder.getView(com.aliyun.apsaravideo.music.R.id.iv_play);
        // Holders without a play icon skip the selection styling entirely.
        if (playIcon == null) {
            return;
        }
        View view = holder.getView(R.id.tv_use);
        if (currentPosition == position) {
            //正在使用
            view.setVisibility(View.VISIBLE);
            // A selected track's use view is enabled only once the track is stored locally.
            view.setEnabled(mData.get(position).isLocal());

            //播放动画
            playIcon.setBackground(loadingDrawable);
            loadingDrawable.start();
        } else {
            view.setVisibility(View.GONE);

            playIcon.setBackground(null);
            playIcon.setBackgroundResource(R.drawable.ic_music_unplay);
        }


    }

    @Override
    protected void convert(BaseViewHolder helper, EffectBody<MusicFileBean> item) {
        helper.addOnClickListener(R.id.tv_use);
        if (helper.getView(R.id.tv_name) == null) {
            return;
        }
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getData().getTitle());
        ((TextView) helper.getView(R.id.tv_singer)).setText(item.getData().getArtist());
    }

    /**
     * 设置某个Item为正在使用状态
     */
    public void setUseTextVisible(int position) {
        // A repeated selection skips the rebind. Otherwise every row is rebound, so the old row
        // clears and the new one shows its selected state.
        if (currentPosition == position) {
            //重复点击，不做响应
            return;
        }
        currentPosition = position;

        notifyDataSetChanged();
    }

    public void notifyDownloadingStart(EffectBody<MusicFileBean> item) {
        // The underlying data is tracked, so a second start for the same track neither adds a
        // duplicate nor sets the flag again.
        if (!mLoadingMusic.contains(item.getData())) {
            mLoadingMusic.add(item.getData());
            item.setLoading(true);
        }

    }

    public int getSelectIndex() {
        return currentPosition;
    }


    public void updateProcess(BaseViewHolder helper, int position, int process) {
    }

    public synchronized void notifyDownloadingComplete(BaseViewHolder helper, EffectBody<MusicFileBean> item, int position) {
        item.setLocal(true);
        item.setLoading(false);
        // Removing a track that is not in the list changes nothing.
        mLoadingMusic.remove(item.getData());
        notifyDataSetChanged();

    }
}
