/*
 * Binds one image URL per grid cell, sizing the cell and rounding only its outer corners according
 * to how many images the list holds. Cell sizes are derived once from the screen width in the
 * constructor. bindImage reads the whole data list to find the cell's count and index, so each
 * cell's shape depends on the rest of the list.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DynamicImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DynamicImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        Context mContext = BasicConfig.INSTANCE.getAppContext();
        // For a 1080px screen at density 3: corner 60, single 1080 - 120 = 960, double (1080 -
        // 126) / 2 = 477, triple (1080 - 138) / 3 = 314.
        cornerRadius = DensityUtils.dip2px(mContext, 20f);
        singleImageSize = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40f);
        doubleImageHeight = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 42f)) / 2;
        tripleImageSize = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 46f)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Only delegates to the base class; binding still happens in convert.
        super.onBindViewHolder(holder, position);
    }

    private int cornerRadius;
    private int singleImageSize;
    private int doubleImageHeight;
    private int tripleImageSize;

    /**
     * bindImage picks one of these at random on each bind, so a rebound cell may show a different
     * placeholder while loading.
     */
    private Integer[] placeholderDrawables = {
            R.drawable.bg_99bdac_5dp,
            R.drawable.bg_a6dae0_5dp,
            R.drawable.bg_c4dae8_5dp,
            R.drawable.bg_ededed_5dp,
            R.drawable.bg_f3d4ab_5dp,
            R.drawable.bg_f9eaba_5dp
    };

    protected void bindImage(BaseViewHolder helper, String item) {
        ImageView itemView = (ImageView) helper.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        int p = new Random().nextInt(placeholderDrawables.length);
        // indexOf returns the first match, so duplicate URLs share the first one's index and
        // corner shape; with two identical URLs, both cells round their left side.
        int index = getData().indexOf(item);
        int size = getData().size();
        // Counts without a case here (3, 5, or more than 6) leave the cell's size and image
        // untouched. DynamicAdapter sends lists of 3 and 5 to another adapter.
        switch (size) {
            case 1:
                // A single image is a full-width square with all corners rounded.
                params.width = singleImageSize;
                params.height = singleImageSize;
                itemView.setLayoutParams(params);
                ImageLoader.loadRoundedImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius);
                break;
            case 2:
                // Only the height is set and the width comes from the grid; the first image rounds
                // its left side and the second its right side.
                params.height = doubleImageHeight;
                itemView.setLayoutParams(params);
                ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius,
                        index == 0 ? RoundedCornersTransformation.CornerType.LEFT : RoundedCornersTransformation.CornerType.RIGHT);
                break;
            case 3:
                break;
            case 4:
                params.height = doubleImageHeight;
                itemView.setLayoutParams(params);
                // In the 2x2 grid, each cell rounds only the corner of the block it occupies.
                switch (index) {
                    case 0:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.TOP_LEFT);
                        break;

                    case 1:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                        break;

                    case 2:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                        break;

                    case 3:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                        break;
                }
                break;
            case 5:
                break;
            case 6:
                params.height = tripleImageSize;
                itemView.setLayoutParams(params);
                // Six images fill a 3-column grid of two rows. Indexes 0, 2, 3 and 5 are corners
                // and get one rounded corner each; middle cells 1 and 4 are center-cropped without
                // rounding.
                switch (index) {
                    case 0:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.TOP_LEFT);
                        break;
                    case 2:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                        break;
                    case 3:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                        break;
                    case 5:
                        ImageLoader.loadCornerImage(mContext, item, itemView, placeholderDrawables[p], cornerRadius, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                        break;
                    case 1:
                    case 4:
                        ImageLoader.loadCenterCroppedImage(mContext, item, itemView, placeholderDrawables[p]);
                        break;
                }
                break;
        }
    }
}
