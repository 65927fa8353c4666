/*
 * Binds drama cards with a cover, a name and the latest-episode text, and sets their margins by
 * layoutMode. Mode 0 puts 20dp before the first card and 10dp after each card. Any other mode adds
 * only a 17dp top margin.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

/**
 *
 * Description: 首页 日本
 * 视频
 */
public class JapaneseDramaAdapter extends BaseQuickAdapter {

    /**
     * Fixed at construction: 0 selects left and right spacing, and any other value gives a top
     * margin only.
     */
    private int layoutMode;

    public JapaneseDramaAdapter(int layoutResId, int layoutMode) {
        super(layoutResId);
        this.layoutMode = layoutMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDrama(helper, (JapaneseDramaInfo) item);
    }

    protected void bindDrama(BaseViewHolder holder, JapaneseDramaInfo bean){
        // The cast requires the item view to carry RecyclerView.LayoutParams, that is, to sit
        // inside a RecyclerView.
        RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
        // Uses the layout position, so the 20dp lead margin follows whichever item is laid out
        // first. The margins are set on every bind because the params travel with the recycled
        // view.
        int position = holder.getLayoutPosition();
        if (layoutMode == 0) {
            if (position == 0) {
                params.leftMargin = DensityUtils.dp2px(mContext, 20);
            } else {
                // Clears the lead margin that a recycled view from the first position may still
                // carry.
                params.leftMargin = 0;
            }
            params.rightMargin = DensityUtils.dp2px(mContext, 10);
        }
        // The top margin is set in both modes, so a recycled view never keeps a stale value.
        params.topMargin = layoutMode == 0 ? 0 : DensityUtils.dp2px(mContext, 17);
        holder.itemView.setLayoutParams(params);
        ImageLoader.loadRoundedImage(mContext, bean.getCover(), ((ImageView) holder.getView(R.id.iv_cover)), R.drawable.default_tv, DensityUtils.dp2px(mContext, 10));
        holder.setText(R.id.tv_name, bean.getName());
        holder.setText(R.id.tv_video_update, bean.getLastNum());
    }
}
