/*
 * Binds WorkRecommendBean rows for related recommendations. Each row shows a rounded cover image,
 * the video length, the title, the author's nick and the play and barrage counts. Each getter's
 * value goes straight into one view with no fallback or branching, so null text from the bean
 * reaches its TextView as is.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class VideoRelevantRecommendationsAdapter extends BaseQuickAdapter {
    public VideoRelevantRecommendationsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        WorkRecommendBean workRecommendBean = (WorkRecommendBean) item;
        bindRecommendation(helper, workRecommendBean);
    }

    protected void bindRecommendation(BaseViewHolder helper, WorkRecommendBean item) {
        ImageView ivChasingTvSeriesCover = helper.getView(R.id.iv_chasing_tv_seties_cover);
        TextView tvChasingTvSeriesTime = helper.getView(R.id.tv_chasing_tv_seties_time);
        TextView tvChasingTvSeriesTitle = helper.getView(R.id.tv_chasing_tv_seties_title);
        TextView tvChasingTvSeriesBriefIntroduction = helper.getView(R.id.tv_chasing_tv_seties_brief_introduction);
        TextView tvPlayCount = helper.getView(R.id.tv_play_count);
        TextView tvBarrageCount = helper.getView(R.id.tv_barrage_count);

        // The corner radius is converted from 10dp to pixels on each bind, using the adapter's
        // context.
        ImageLoader.loadRoundedImage(mContext, item.getCover(), ivChasingTvSeriesCover, 0, DensityUtils.dip2px(mContext, 10.0F));
        tvChasingTvSeriesTime.setText(item.getVideoLengthName());
        tvChasingTvSeriesTitle.setText(item.getTitle());
        // The view whose id names a brief introduction is filled with the item's nick.
        tvChasingTvSeriesBriefIntroduction.setText(item.getNick());
        // Concatenation turns each count into text, so setText does not take the number as a
        // string resource id.
        tvPlayCount.setText(item.getPlayNum() + "");
        tvBarrageCount.setText(item.getBarrageNum() + "");
    }

}
