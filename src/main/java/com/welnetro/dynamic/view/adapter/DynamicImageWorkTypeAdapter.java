/*
 * Binds each item, a URL string, into the row's image view with Glide. While loading, and after a
 * failed load, it shows a randomly chosen colored placeholder from a fixed set. Animation and
 * transformations are turned off, so the image appears exactly as loaded.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.glide.GlideApp;

import java.util.List;
import java.util.Random;

/**
 *
 * Description: 作品动态图 Adapter
 */
public class DynamicImageWorkTypeAdapter extends BaseQuickAdapter {
    public DynamicImageWorkTypeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);


    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be strings; any other item type makes this cast throw a ClassCastException.
        String url = (String) item;
        loadImage(helper,url);
    }
    private Integer[] placeholderIds = {R.drawable.bg_99bdac_5dp, R.drawable.bg_a6dae0_5dp,
            R.drawable.bg_c4dae8_5dp, R.drawable.bg_ededed_5dp,
            R.drawable.bg_f3d4ab_5dp, R.drawable.bg_f9eaba_5dp};
    protected void loadImage(BaseViewHolder holder, String url) {
        ImageView iv = holder.getView(R.id.iv_);
        Random random = new Random();
        // nextInt(length) returns 0..5 for the six entries, so the index is always in range. The
        // same pick serves as both placeholder and error image, so a failed load keeps the color
        // shown while loading. A fresh pick on every bind means a recycled row can change color
        // when rebound.
        int citeNum = random.nextInt(placeholderIds.length);
        // Without a context no request is made, and the view keeps whatever it showed before.
        if (mContext != null) {
            GlideApp.with(mContext)
                    .load(url)
                    .dontAnimate()
                    .placeholder(placeholderIds[citeNum])
                    .error(placeholderIds[citeNum])
                    .dontTransform()
                    .into(iv);
        }
    }
}
