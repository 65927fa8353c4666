/*
 * Binds one episode of a drama's video list: its number as text, plus a visible wave view and a
 * highlight color when that episode is the selected one. Unselected episodes hide the wave and use
 * a second color.
 */
package com.welnetro.dynamic.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.welnetro.dynamic.view.widget.AudioWaveView;

//视频剧集适配器
public class VideoAnthologyAdapter extends BaseQuickAdapter {

    public VideoAnthologyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        JapaneseDramaDetailsInfo.VideoListBean videoListBean = (JapaneseDramaDetailsInfo.VideoListBean) item;
        bindAnthologyItem(helper, videoListBean);
    }

    protected void bindAnthologyItem(BaseViewHolder helper, JapaneseDramaDetailsInfo.VideoListBean videoListBean) {
        TextView tv = helper.getView(R.id.video_anthology_num_tv);
        AudioWaveView view = helper.getView(R.id.video_anthology_audioview);
        // Concatenation hands setText text rather than a number, which TextView would treat as a
        // string resource id.
        tv.setText(videoListBean.getNum() + "");
        // Both branches set visibility and color, so a reused row never keeps the previous
        // episode's highlight.
        if (videoListBean.isSelection()) {
            view.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.parseColor("#F765C4"));
        } else {
            view.setVisibility(View.GONE);
            tv.setTextColor(Color.parseColor("#333333"));
        }
    }

}
