/*
 * Lays out photo thumbnails as fixed squares, three per row, with rounded corners. Each item has a
 * delete button whose taps go to the child click listener.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 *
 * Description: 图片 Adapter
 */
public class ImageAdapter extends BaseQuickAdapter {

    private final int itemSize;

    public ImageAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        Context context = BasicConfig.INSTANCE.getAppContext();
        // Screen width minus 46dp, split in three. A 1080px screen at 3x density gives (1080 -
        // 138) / 3 = 314px per side, and integer division drops the remainder.
        itemSize = (DensityUtils.getWidth(context) - DensityUtils.dp2px(context, 46)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (String) item);
    }

    protected void bindImage(BaseViewHolder holder, String bean){
        holder.addOnClickListener(R.id.iv_delete);
        // Width and height are both forced to itemSize, so every cell is square whatever the
        // layout XML says.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        holder.itemView.setLayoutParams(params);
        // Rounded with a 5dp radius converted to pixels.
        ImageLoader.loadRoundedImage(mContext, bean, (ImageView) holder.getView(R.id.iv_photo), 0, DensityUtils.dp2px(mContext, 5));
    }

}
