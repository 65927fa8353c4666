/*
 * Binds related-video rows with a rounded cover, a duration label and a title, and highlights the
 * row whose bean is marked as selected. The selected row gets a bordered background, a visible
 * play-state indicator and a pink title. Every other row has all three reset, so the highlight
 * follows the data, not the recycled view.
 */
package com.welnetro.dynamic.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 *
 * Description: 日剧视频详情 - 相关推荐视频Adapter
 */
public class JpRelatedVideosAdapter extends BaseQuickAdapter {
    public JpRelatedVideosAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (JapaneseDramaDetailsInfo.VideoListBean) item);
    }

    /**
     * Items must be VideoListBean, or the cast in convert throws.
     */
    protected void bindVideo(BaseViewHolder holder, JapaneseDramaDetailsInfo.VideoListBean bean){
        RelativeLayout rl_son = holder.getView(R.id.rl_jp_related_videos);
        ImageView iv_cover = holder.getView(R.id.iv_jp_related_videos_cover);
        LinearLayout ll_status = holder.getView(R.id.ll_jp_related_videos_play_state);
        TextView tv_time = holder.getView(R.id.tv_jp_related_videos_play_length_time);
        TextView tv_title = holder.getView(R.id.tv_jp_related_videos_title);
        // The cover is rounded with a 10dp radius converted to pixels.
        ImageLoader.loadRoundedImage(mContext,bean.getVideoCover(),iv_cover,0,DensityUtils.dp2px(mContext, 10));
        tv_time.setText(bean.getVideoLengthName());
        tv_title.setText(bean.getVideoName());
        // The selection flag lives on each bean, so moving the highlight means the caller updates
        // the flags and refreshes the affected rows.
        if (bean.isSelection()) {
            rl_son.setBackgroundResource(R.drawable.bg_f765c4_10dp_stroke_2dp);
            ll_status.setVisibility(View.VISIBLE);
            tv_title.setTextColor(Color.parseColor("#F765C4"));
        } else {
            // Resource 0 removes the background, undoing the selected border on a recycled view.
            rl_son.setBackgroundResource(0);
            ll_status.setVisibility(View.GONE);
            // Both branches set the title color, so no color carries over between recycled rows.
            tv_title.setTextColor(Color.parseColor("#222222"));
        }

    }
}
