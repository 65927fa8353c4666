/*
 * Drives a banner carousel that appears to loop without end. Once any banners exist, getItemCount
 * reports Integer.MAX_VALUE, and both binding and click handling wrap the raw position back into
 * the data with a modulo. Each banner image loads with corners of 10dp converted to pixels.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

public class BannerAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    private Context context;

    public BannerAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    public BannerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This fallback covers the constructor that takes no Context, so image loading still has a
        // context.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The click listener is attached only if an item click listener is already registered when
        // the row binds.
        if (getOnItemClickListener() != null) {
            holder.itemView.setOnClickListener(v -> onBannerClick(position, v));
        }
        // If there are 3 banners, position 7 shows banner 7 % 3 = 1. mData is not empty here,
        // because an empty list makes the item count 0.
        HotBean banner = (HotBean) mData.get(position % mData.size());
        // 加载横幅图片
        ImageLoader.loadRoundedImage(context,
                banner.getBannerUrl(),
                holder.getView(R.id.iv_banner),
                0,
                cornerRadius);
    }

    private void onBannerClick(int position, View view) {
        // The listener receives the wrapped index (0..size-1), not the huge raw position.
        setOnItemClick(view, position % mData.size());
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 rows, which also keeps the modulo in binding from dividing by
        // zero.
        return mData.size() == 0 ? 0 : Integer.MAX_VALUE;
    }


    /**
     * The 10dp radius is converted once per adapter instance, using the application context.
     */
    private int cornerRadius = DensityUtils.dp2px(BasicConfig.INSTANCE.getAppContext(), 10.0F);

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBanner(helper, (HotBean) item);
    }

    protected void bindBanner(BaseViewHolder holder, HotBean banner) {
    }

}
