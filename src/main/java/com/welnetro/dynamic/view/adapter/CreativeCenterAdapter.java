/*
 * Binds each DynamicInfo into one row of a creator's work list: a cover image, a badge with an
 * image count or a length, a title, a type-and-time line, a status area that mixes review states
 * with upload progress, and play, view or barrage counters. The path for each row is convert, then
 * bindDynamicInfo, which fills every part from the item's fields. The only shared state is
 * displayMode, which is set through setDisplayMode and read on every bind, so rows already bound
 * keep their old layout until they are bound again. Taps on the more icon and the progress ring
 * are registered on each bind and reach the host through the adapter's child-click callback.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.base.widget.CircleProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;

import java.util.List;

public class CreativeCenterAdapter extends BaseQuickAdapter<DynamicInfo, BaseViewHolder> {
    /**
     * 0 hides the more icon and the counters, 1 shows both, and any other value shows the more
     * icon but hides the counters.
     */
    private int displayMode;
    /**
     * Each dp size is converted to pixels once per adapter using the application context. With a
     * density of 3, iconSize is 72 px and progressThickness is 6 px.
     */
    private final int iconSize = DensityUtils.dip2px(BasicConfig.INSTANCE.getAppContext(), 24.0F);
    private final int progressThickness = DensityUtils.dip2px(BasicConfig.INSTANCE.getAppContext(), 2.0F);
    /**
     * Only the upload states (100 to 102) apply this left padding. The review states reset the
     * padding to 0 because a recycled view keeps the padding from its last bind.
     */
    private final int statusPaddingLeft = DensityUtils.dip2px(BasicConfig.INSTANCE.getAppContext(), 13.0F);

    public CreativeCenterAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicInfo item) {
        bindDynamicInfo(holder, item);
    }

    protected void bindDynamicInfo(BaseViewHolder holder, DynamicInfo item) {
        holder.addOnClickListener(R.id.iv_more)
                .addOnClickListener(R.id.pb_upload);

        int businessType = item.getBusinessType();
        int type = item.getType();
        //封面
        ImageView ivCover = holder.getView(R.id.iv_cover);
        // When the list field is null, the image list is parsed from the JSON string in imageUrls.
        // The result may still be null, so every later use checks for null first.
        List<String> imageUrl = item.getImageUrl();
        if (imageUrl == null) {
            imageUrl = (List<String>) JsonUtils.fromJson(item.getImageUrls(), new TypeToken<List<String>>() {
            });
        }
        // For businessType 1, type 0 and type 1 get fixed drawables, type 2 uses its first image,
        // and any other type uses getCover.
        if (businessType == 1) {
            switch (type) {
                case 0:
                    ivCover.setImageResource(R.drawable.bg_text_dynamic);
                    break;
                case 1:
                    ivCover.setImageResource(R.drawable.bg_voice_dynamic);
                    break;
                case 2:
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        ImageLoader.loadRoundedImageWithRadius(mContext, imageUrl.get(0), ivCover, R.drawable.default_cover, 10.0F);
                    } else {
                        ivCover.setImageResource(R.drawable.default_cover);
                    }
                    break;
                default:
                    ImageLoader.loadRoundedImageWithRadius(mContext, item.getCover(), ivCover, R.drawable.default_cover, 10.0F);
                    break;
            }
        } else {
            // For other business types, the cover is used only when it starts with "http".
            // Otherwise the first image is used. If there are no images, the cover is passed to
            // the loader anyway, with default_cover as the fallback resource. For example, cover
            // "a.jpg" with images ["u1","u2"] loads u1.
            if (!TextUtils.isEmpty(item.getCover()) && item.getCover().startsWith("http")) {
                ImageLoader.loadRoundedImageWithRadius(mContext, item.getCover(), ivCover, R.drawable.default_cover, 10.0F);
            } else if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageLoader.loadRoundedImageWithRadius(mContext, imageUrl.get(0), ivCover, R.drawable.default_cover, 10.0F);
            } else {
                ImageLoader.loadRoundedImageWithRadius(mContext, item.getCover(), ivCover, R.drawable.default_cover, 10.0F);
            }
        }
        //多图
        int workType = item.getWorkType();
        TextView tvPictureNum = holder.getView(R.id.tv_picture_count);
        // Either condition shows the image count, so a type of 2 shows the badge even when
        // workType is something else. A null list shows "0", and an empty list also shows "0"
        // through size().
        if (workType == 2 || type == 2) {
            tvPictureNum.setVisibility(View.VISIBLE);
            tvPictureNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_picture_dynamic, 0, 0, 0);
            if (imageUrl != null) {
                tvPictureNum.setText(String.valueOf(imageUrl.size()));
            } else {
                tvPictureNum.setText("0");
            }
        } else if (workType == 3) {
            tvPictureNum.setVisibility(View.VISIBLE);
            tvPictureNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The length text is passed through formatDuration only when it parses as an int. Text
            // such as "abc" is shown as it is. A null value also throws NumberFormatException, so
            // it is set unchanged.
            String videoLengthName = item.getVideoLengthName();
            try {
                videoLengthName = FormatUtils.formatDuration(Integer.parseInt(videoLengthName));
            } catch (NumberFormatException e) {
                // keep the original text when it is not a number
            }
            tvPictureNum.setText(videoLengthName);
        } else {
            tvPictureNum.setVisibility(View.GONE);
        }
        // 标题
        //动态的作品名称用typeName
        String content = businessType == 1 ?
                //动态的图文看content，没有content看typeName
                TextUtils.isEmpty(item.getContent()) ? item.getTypeName() : item.getContent()
                :
                item.getTitle();
        // For businessType 1, content is used, or typeName when content is empty. Any other
        // business type uses the title.
        holder.setText(R.id.tv_title, content);

        //类型+时间
        StringBuilder time = new StringBuilder();
        // typeName and two spaces come first only when content or title is non-empty. The publish
        // time is used if it is set; otherwise the formatted createTime is used. For example,
        // content "hi" with an empty publishTime gives "TypeName  " followed by
        // formatChatTime(createTime).
        if (!TextUtils.isEmpty(item.getContent()) || !TextUtils.isEmpty(item.getTitle())) {
            time.append(item.getTypeName());
            time.append("  ");
        }
        if (!TextUtils.isEmpty(item.getPublishTime())) {
            time.append(item.getPublishTime());
        } else {
            time.append(FormatUtils.formatChatTime(item.getCreateTime()));
        }
        holder.setText(R.id.tv_time, time);
        //状态
        TextView tvStatus = holder.getView(R.id.tv_status);
        CircleProgressBar pbProgress = holder.getView(R.id.pb_upload);
        // The ring is sized again on every bind. The background is iconSize square, and the
        // progress width is iconSize minus the thickness, which is 72 − 6 = 66 px at a density of
        // 3.
        pbProgress.setBackgroundWidth(iconSize, iconSize);
        pbProgress.setProgressWidth(iconSize - progressThickness);
        pbProgress.setProgressThickness(progressThickness);
        ImageView ivProgress = holder.getView(R.id.iv_upload_status);
        // Each listed status sets the visibility of all three status views, because a recycled row
        // may still show the ring or text from another status.
        switch (item.getStatus()) {
            case 0://审核中
                tvStatus.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.GONE);
                ivProgress.setVisibility(View.GONE);
                tvStatus.setPadding(0, 0, 0, 0);
                tvStatus.setText("审核中");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_secondary));
                break;
            case 1://审核通过
                tvStatus.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                ivProgress.setVisibility(View.GONE);
                break;
            case 4://审核未通过
                tvStatus.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.GONE);
                ivProgress.setVisibility(View.GONE);
                tvStatus.setPadding(0, 0, 0, 0);
                tvStatus.setText("审核未通过");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_primary));
                break;
            case 100://上传中
                tvStatus.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.VISIBLE);
                ivProgress.setVisibility(View.VISIBLE);
                pbProgress.setProgress(item.getProgress());
                pbProgress.setProgressThicknessColor(mContext.getResources().getColor(R.color.color_f5f5f5));
                ivProgress.setImageResource(R.drawable.ic_pause_upload);
                tvStatus.setPadding(statusPaddingLeft, 0, 0, 0);
                // "%%" prints a literal percent sign, so a progress of 45 reads 上传中45%. The same
                // progress value also fills the ring.
                tvStatus.setText(String.format("上传中%s%%", item.getProgress()));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_primary));
                break;
            case 101://暂停上传
                tvStatus.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.VISIBLE);
                ivProgress.setVisibility(View.VISIBLE);
                pbProgress.setProgress(item.getProgress());
                // A paused upload keeps its stored progress on the ring, but the ring's thickness
                // color is text_placeholder instead of color_f5f5f5.
                pbProgress.setProgressThicknessColor(mContext.getResources().getColor(R.color.text_placeholder));
                ivProgress.setImageResource(R.drawable.ic_continue_upload);
                tvStatus.setPadding(statusPaddingLeft, 0, 0, 0);
                tvStatus.setText("暂停上传");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_primary));
                break;
            case 102://上传失败
                tvStatus.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.VISIBLE);
                ivProgress.setVisibility(View.VISIBLE);
                // A failed upload shows an empty ring whatever progress is stored. Its icon is
                // ic_reset_upload in place of the pause or continue icons.
                pbProgress.setProgress(0);
                pbProgress.setProgressThicknessColor(mContext.getResources().getColor(R.color.color_f5f5f5));
                ivProgress.setImageResource(R.drawable.ic_reset_upload);
                tvStatus.setPadding(statusPaddingLeft, 0, 0, 0);
                tvStatus.setText("上传失败");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_primary));
                break;
            default:
                break;
        }
        // setGone hides the more icon only when displayMode is 0.
        holder.setGone(R.id.iv_more, displayMode == 0);
        TextView tvLeft = holder.getView(R.id.tv_play_count);
        TextView tvBarrageCount = holder.getView(R.id.tv_barrage_count);
        if (displayMode == 1) {
            tvLeft.setVisibility(View.VISIBLE);
            // When workType is 3, the play count and barrage count are shown. Any other workType
            // shows the view count with the browse icon and hides the barrage counter.
            if (workType == 3) {
                tvBarrageCount.setVisibility(View.VISIBLE);
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_count_black_dynamic, 0, 0, 0);
                tvLeft.setText(FormatUtils.formatCount(item.getPlayNum()));
                tvBarrageCount.setText(FormatUtils.formatCount(item.getBarrageNum()));
            } else {
                tvBarrageCount.setVisibility(View.GONE);
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse_count_dynamic, 0, 0, 0);
                tvLeft.setText(FormatUtils.formatCount(item.getViewCount()));
            }
        } else {
            tvLeft.setVisibility(View.GONE);
            tvBarrageCount.setVisibility(View.GONE);
        }
    }
}
