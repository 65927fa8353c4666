/*
 * Shows tags for selection while tags are being edited: each row shows the tag's name and a
 * selected or unselected marker that follows Tag.isCheck().
 */
package com.evveza.personal.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.Tag;

/**
 * 编辑标签时选择标签
 */

public class SelectTagAdapter  extends BaseQuickAdapter{
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTag(helper, (Tag) item);
    }


    public SelectTagAdapter( int layoutResId) {
        super(layoutResId);
    }
    protected void bindTag(BaseViewHolder helper, Tag dataBean) {
       TextView textView= helper.getView(R.id.tv_name);
        ImageView imageView=helper.getView(R.id.tv_isselect);
       textView.setText(dataBean.getName());

       // The image is set in both branches, so a recycled row never keeps the previous tag's
       // marker.
       if(dataBean.isCheck()){
           imageView.setImageResource(R.drawable.item_tag_select);
       }else{
           imageView.setImageResource(R.drawable.item_tag_unselect);
       }
    }
}
