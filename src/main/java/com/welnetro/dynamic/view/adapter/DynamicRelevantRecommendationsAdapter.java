/*
 * Binds recommended work cards: a rounded cover, an image count badge, the title, the author's
 * nick and the view count. The cover source is chosen in order: the cover field if it contains
 * "http", else the first image URL, else the cover field as it is.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 *
 * Description: 相关推荐 Adapter
 */
public class DynamicRelevantRecommendationsAdapter extends BaseQuickAdapter<WorkRecommendBean, BaseViewHolder> {
    public DynamicRelevantRecommendationsAdapter(int layoutResId, List<WorkRecommendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkRecommendBean item) {
        bindWork(helper, item);
    }

    protected void bindWork(BaseViewHolder holder, WorkRecommendBean bean){
        ImageView ivCover = holder.getView(R.id.iv_chasing_tv_seties_cover);
        TextView seriesCount= holder.getView(R.id.tv_chasing_tv_seties_picture_count);
        TextView title = holder.getView(R.id.tv_chasing_tv_seties_title);
        TextView desc = holder.getView(R.id.tv_chasing_tv_seties_brief_introduction);
        TextView viewCount= holder.getView(R.id.tv_views_count);

        // 如果有cover字段 就加载cover
        if (!TextUtils.isEmpty(bean.getCover()) && bean.getCover().contains("http")) {
            // The corner radius is 10dp converted to pixels for the current screen density.
            ImageLoader.loadRoundedImage(mContext, bean.getCover(), ivCover, 0, DensityUtils.dp2px(mContext, 10));
        } else {
            // Reached when the cover is empty or lacks "http"; a non-empty image list then
            // supplies its first entry. For example, cover "" with images [a, b] loads a.
            if (bean.getImageUrl() != null && bean.getImageUrl().size() > 0) {
                ImageLoader.loadRoundedImage(mContext, bean.getImageUrl().get(0), ivCover, 0, DensityUtils.dp2px(mContext, 10));
            } else {
                // No usable cover and no images, so the cover value, possibly empty or null, goes
                // to the loader unchanged.
                ImageLoader.loadRoundedImage(mContext, bean.getCover(), ivCover, 0, DensityUtils.dp2px(mContext, 10));
            }
        }
        // The count badge is visible only when workType is 2. Its text is still set for other
        // types, and it reads 0 when the image list is null.
        seriesCount.setVisibility(bean.getWorkType() == 2 ? View.VISIBLE : View.GONE);
        seriesCount.setText((bean.getImageUrl() == null ? 0 : bean.getImageUrl().size()) + "");
        title.setText(bean.getTitle());
        desc.setText(bean.getNick());
        // Appending "" turns the count into a String before it is set.
        viewCount.setText(bean.getViewCount() + "");
    }

}
