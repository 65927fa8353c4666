/*
 * Binds activity banners: each row shows a title, a begin-end time range and a rounded banner
 * image, and the participate area is a child-click target. The corner radius is converted once in
 * the constructor. A background drawable picked at random from backgroundResIds serves as the
 * banner's placeholder.
 */
package com.evveza.personal.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;
import java.util.Random;

public class HotAdapter extends BaseQuickAdapter<HotBean, BaseViewHolder> {
    private int radiusPx;

    public HotAdapter(Context context, int layoutResId, List<HotBean> data) {
        super(layoutResId, data);
        this.radiusPx = DensityUtils.dip2px(context, 20.0f);
        // Fills the placeholder array. It must run before any bind, because bindHotItem indexes
        // the array and the field has no initializer.
        initBackgroundResIds();
    }

    private void initBackgroundResIds() {
        backgroundResIds = new Integer[]{R.drawable.bg_99bdac_5dp,
                R.drawable.bg_a6dae0_5dp,
                R.drawable.bg_c4dae8_5dp,
                R.drawable.bg_ededed_5dp,
                R.drawable.bg_f3d4ab_5dp,
                R.drawable.bg_f9eaba_5dp
        };
    }

    private Integer[] backgroundResIds;

    @Override
    protected void convert(BaseViewHolder helper, HotBean item) {
        HotBean  data = item;
        bindHotItem(helper, data);
    }


    //绑定热点
    protected void bindHotItem(BaseViewHolder helper, HotBean data) {

        Random random = new Random();
        // The index falls in 0 to length-1. A new one is drawn on every bind, so rebinding the
        // same row can change its placeholder.
        int index = random.nextInt(backgroundResIds.length);
        // The view ids come from the personal module's R, while the placeholder drawables come
        // from the imported dynamic module's R.
        helper.setText(com.evveza.personal.R.id.hot_title_tv, data.getTitle());

        // The times are joined with a hyphen; for example, begin "10:00" and end "12:00" show
        // "10:00-12:00".
        helper.setText(com.evveza.personal.R.id.hot_time_tv, data.getBeginTimeStr() + "-" + data.getEndTimeStr());
        ImageView iv = helper.getView(com.evveza.personal.R.id.hot_iv);
        helper.addOnClickListener(com.evveza.personal.R.id.participation_activities_ll);
        ImageLoader.loadRoundedImage(mContext, data.getBannerUrl(), iv, backgroundResIds[index], radiusPx);
    }

}
