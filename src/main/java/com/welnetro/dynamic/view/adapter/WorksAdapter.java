/*
 * Binds DynamicInfo work cards: a cover image, two counters and a type badge chosen by work type,
 * a title, and a "partition·channel" line. The cover prefers the item's own cover when it contains
 * "http". Otherwise it falls back to the first image, and that image is written back into the item
 * as its cover when the cover was empty. Work types 1 and 2 show view and like counts, and type 2
 * also shows its image count. Type 3 shows play and barrage counts with the video length.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

public class WorksAdapter extends BaseQuickAdapter {
    public WorksAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        DynamicInfo dynamicInfo = (DynamicInfo) item;
        bindWork(helper, dynamicInfo);
    }

    protected void bindWork(BaseViewHolder helper, DynamicInfo dynamicInfo) {
        List<String> images = dynamicInfo.getImageUrl();
        // This writes into the shared DynamicInfo, so later binds and other readers of the item
        // see the first image as its cover. It happens only when the cover is empty and the image
        // list has at least one entry.
        if (TextUtils.isEmpty(dynamicInfo.getCover()) && images != null && !images.isEmpty()) {
            dynamicInfo.setCover(images.get(0));
        }
        // A cover is loaded directly only when it contains "http". With a cover that lacks it and
        // images ["a", "b"], "a" is loaded. With no images, the cover value is passed as it
        // stands.
        if (!TextUtils.isEmpty(dynamicInfo.getCover()) && dynamicInfo.getCover().contains("http")) {
            ImageLoader.loadCenterCroppedImage(mContext, dynamicInfo.getCover(), (ImageView) helper.getView(R.id.iv_cover), 0);
        } else {
            if (dynamicInfo.getImageUrl() != null && dynamicInfo.getImageUrl().size() > 0) {
                ImageLoader.loadCenterCroppedImage(mContext, dynamicInfo.getImageUrl().get(0), (ImageView) helper.getView(R.id.iv_cover), 0);
            } else {
                ImageLoader.loadCenterCroppedImage(mContext, dynamicInfo.getCover(), (ImageView) helper.getView(R.id.iv_cover), 0);
            }
        }

        int type = dynamicInfo.getWorkType();
        TextView tvPlayCount = helper.getView(R.id.tv_play_count);
        TextView tvBarrageCount = helper.getView(R.id.tv_barrage_count);
        TextView tvDuration = helper.getView(R.id.tv_duration);
        ImageView ivType = helper.getView(R.id.iv_type);
        // Types other than 1, 2 and 3 leave the counters, duration and badge as the last bind set
        // them.
        switch (type) {
            case 1:
                tvPlayCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse_count_white_dynamic, 0, 0, 0);
                tvPlayCount.setText(FormatUtils.formatCountWan(dynamicInfo.getViewCount()));

                tvBarrageCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_white_dynamic, 0, 0, 0);
                tvBarrageCount.setText(FormatUtils.formatCountWan(dynamicInfo.getLikeCount()));

                tvDuration.setVisibility(View.GONE);
                ivType.setImageResource(R.drawable.ic_article_dynamic);
                break;
            case 2:
                tvPlayCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse_count_white_dynamic, 0, 0, 0);
                tvPlayCount.setText(FormatUtils.formatCountWan(dynamicInfo.getViewCount()));

                tvBarrageCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_white_dynamic, 0, 0, 0);
                tvBarrageCount.setText(FormatUtils.formatCountWan(dynamicInfo.getLikeCount()));

                tvDuration.setVisibility(View.VISIBLE);
                // The duration slot shows the number of images, so type 2 needs a non-null image
                // list.
                tvDuration.setText(String.valueOf(dynamicInfo.getImageUrl().size()));
                tvDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_picture_dynamic, 0, 0, 0);

                ivType.setImageResource(R.drawable.ic_atlas_dynamic);
                break;
            case 3:
                tvPlayCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_count_white_dynamic, 0, 0, 0);
                tvPlayCount.setText(FormatUtils.formatCountWan(dynamicInfo.getPlayNum()));

                tvBarrageCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_barrage_count_dynamic, 0, 0, 0);
                tvBarrageCount.setText(FormatUtils.formatCountWan(dynamicInfo.getBarrageNum()));

                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(dynamicInfo.getVideoLengthName());
                // Clears the picture icon a reused row may still have from a type 2 bind.
                tvDuration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                ivType.setImageResource(R.drawable.ic_video_dynamic);
                break;
        }

        helper.setText(R.id.tv_title, dynamicInfo.getTitle());
        // Partition and channel are joined with a middle dot; a null part appears as the text
        // "null" by string concatenation.
        helper.setText(R.id.tv_channel, dynamicInfo.getPartitionName() + "·" + dynamicInfo.getChannelName());
    }

}
