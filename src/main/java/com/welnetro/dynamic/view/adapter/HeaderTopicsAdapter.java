/*
 * Binds recommended topic tiles: the topic name, plus a backdrop image loaded through Glide. The
 * request is given new j() and new w(5dp in pixels), with topic_item_bg passed to c and d.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.j;
import com.bumptech.glide.load.resource.bitmap.w;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.DynamicRecommendTopicInfo;
import com.dravaren.common.glide.GlideApp;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

/**
 *
 * Description: 动态 推荐 话题
 */
public class HeaderTopicsAdapter extends BaseQuickAdapter {

    protected HeaderTopicsAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTopic(helper, (DynamicRecommendTopicInfo) item);
    }

    protected void bindTopic(BaseViewHolder helper ,DynamicRecommendTopicInfo bean) {
        // A null item skips all binding, so a recycled row keeps the name and image it showed
        // before.
        if (bean != null) {
            helper.setText(R.id.topics_tv, bean.getTopicName());
            ImageView backdrop = helper.getView(R.id.topic_details_backdrop_iv);
            // Loading into backdrop replaces any earlier pending Glide request for that view.
            GlideApp.with(mContext)
                    .load(bean.getTopicThumbnail())
                    .d(new j(), new w(DensityUtils.dp2px(mContext, 5)))
                    .c(R.drawable.topic_item_bg)
                    .d(R.drawable.topic_item_bg)
                    .into(backdrop);
        }
    }
}
