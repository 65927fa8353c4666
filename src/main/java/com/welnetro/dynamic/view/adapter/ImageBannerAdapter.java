/*
 * Supplies banner pages: each page is a full-size, center-cropped ImageView held in a
 * BannerViewHolder, and binding loads the item's banner URL into that view with Glide. The banner
 * library calls onCreateHolder and onBindView, which pass the work to createHolder and loadImage.
 * All pages share one corner radius, computed when the adapter is built.
 */
package com.welnetro.dynamic.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.glide.GlideApp;
import com.youth.banner.adapter.BannerAdapter;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter {
    /**
     * 10 dp is converted to pixels once from the application context, so every page uses the same
     * radius (for example, 30 px at density 3).
     */
    private int cornerRadius = DensityUtils.dpToPx(BasicConfig.INSTANCE.getAppContext(), 10.0f);

    /**
     * The list is raw, but its items must be HotBean, since onBindView casts each one.
     */
    public ImageBannerAdapter(List data) {
        super(data);
    }

    public BannerViewHolder createHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        // Both casts assume the holder came from onCreateHolder and the item is a HotBean; any
        // other type throws ClassCastException.
        loadImage((BannerViewHolder) holder, (HotBean) data, position, size);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }

    /**
     * Glide crops first and then rounds, so the rounded corners land on the visible frame;
     * dontAnimate shows the loaded image without a fade.
     */
    public void loadImage(BannerViewHolder holder, HotBean data, int position, int size){
        // The item view is the ImageView itself, because createHolder builds the holder around it.
        ImageView imageView = (ImageView) holder.itemView;
        // The request is started for the holder's item view. The URL comes from getBannerUrl, and
        // default_cover is both the placeholder and the error image.
        GlideApp.with(holder.itemView)
                .load(data.getBannerUrl())
                .dontAnimate()
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .into(imageView);
    }
}
