/*
 * Binds image strings to rows. The last row always shows a fixed placeholder drawable. Every other
 * row loads its string as an image and reports taps on its delete icon through the adapter's
 * child-click listener.
 */
package com.netease.nim.uikit.expand.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

/**
 * @Description: 图片的Adapter
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setNewData(List<String> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView ivDelete = helper.getView(R.id.iv_delete);
        //最后一个添加默认图
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            ImageView ivImage = helper.getView(R.id.iv_image);
            ivImage.setImageResource(R.drawable.image_report_defalut);
        } else {
            ImageView ivImage = helper.getView(R.id.iv_image);
            ImageLoader.loadImageSimple(mContext, item, ivImage);
            helper.addOnClickListener(R.id.iv_delete);
        }

        // Visibility depends only on the string, so an empty entry hides the delete icon on any
        // row, including the placeholder row.
        if (TextUtils.isEmpty(item)) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }

    }

}
