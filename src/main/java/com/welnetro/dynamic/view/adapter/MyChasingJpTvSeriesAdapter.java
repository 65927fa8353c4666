/*
 * Binds followed-series rows: a cover, the name, the summary, and a status line built from the
 * serialize value. The local names differ from what the views show: seriesCount holds the name,
 * title holds the summary, and desc holds the status.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

/**
 *
 * Description: 我的追剧 Adapter
 */
public class MyChasingJpTvSeriesAdapter extends BaseQuickAdapter {
    public MyChasingJpTvSeriesAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSeries(helper, (JpVideoRecommendBean) item);
    }

    protected void bindSeries(BaseViewHolder holder, JpVideoRecommendBean bean){
        ImageView ivCover = holder.getView(R.id.iv_chasing_tv_seties_cover);
        TextView seriesCount= holder.getView(R.id.tv_chasing_tv_seties_title);
        TextView title = holder.getView(R.id.tv_chasing_tv_seties_brief_introduction);
        TextView desc = holder.getView(R.id.tv_chasing_tv_seties_serialization);
        // The radius is passed as a raw 10, without the dp conversion used in some other adapters
        // here.
        ImageLoader.loadRoundedImage(mContext,bean.getCover(),ivCover,R.drawable.default_tv,10);
        seriesCount.setText(bean.getName());
        title.setText(bean.getSummary());
        // Serialize 0 shows a fixed finished label. Serialize 1 shows an ongoing label, followed
        // by lastNum after a comma when lastNum is non-empty. Any other value leaves desc
        // untouched, so a recycled row keeps its previous status text.
        if (bean.getSerialize() == 0) {
            desc.setText("已完结");
        } else if (bean.getSerialize() == 1) {
            if (!TextUtils.isEmpty(bean.getLastNum())) {
                desc.setText("连载中," + bean.getLastNum());
            } else {
                desc.setText("连载中");
            }
        }
    }

}
