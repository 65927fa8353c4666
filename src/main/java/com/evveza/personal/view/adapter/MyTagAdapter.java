/*
 * Binds each Tag item into a row showing its name, its icon and, where the tag has children, one
 * rounded label per child in the row's FlowLayout. convert casts each item to Tag and hands it to
 * bindTag. The Context given to the constructor is used both to load the icon and to create the
 * child TextViews.
 */
package com.evveza.personal.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.widght.FlowLayout;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

/*
 * 展示标签
 */

public class MyTagAdapter  extends BaseQuickAdapter {
    private Context context;
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTag(helper, (Tag) item);
    }


    public MyTagAdapter(Context context,int layoutResId) {
        super(layoutResId);
        this.context=context;
    }
    /**
     * Rows are rebound as the list scrolls, so the labels are rebuilt from scratch on every call.
     */
    protected void bindTag(BaseViewHolder helper, Tag dataBean) {
       TextView textView= helper.getView(R.id.tv_name);
       textView.setText(dataBean.getName());
       ImageLoader.loadImage(context, dataBean.getIcon(),(ImageView) helper.getView(R.id.iv_icon));
        FlowLayout flowLayout=helper.getView(R.id.flt_child);
       LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance is shared by every child label, and its margins are raw
        // pixels, not dp.
        params.setMargins(10,5,10,5);
        if(flowLayout!=null){
            // Labels from the row's previous binding are cleared first, so rebinding the row does
            // not pile up duplicates.
            flowLayout.removeAllViews();
        }
       // A tag of kind 1, or one with no children list, shows only its name and icon and leaves
       // the flow layout empty.
       if(dataBean.getChildren()==null||dataBean.getKind()==1){
           return;
       }else{
           for(int i=0;i<dataBean.getChildren().size();i++){
               TextView textView1= new TextView(context);
               textView1.setText(((Tag.ChrildTag) dataBean.getChildren().get(i)).getName());
               textView1.setSingleLine();
               textView1.setEllipsize(TextUtils.TruncateAt.END);
               GradientDrawable gd=new GradientDrawable();
               gd.setShape(GradientDrawable.RECTANGLE);
               // The 15dp corner radius is converted to pixels, unlike the padding and margins.
               gd.setCornerRadius(DensityUtils.dip2px(context, 15.0f));
               gd.setColor(Color.parseColor("#FFF6F6F6"));
               textView1.setBackground(gd);
               textView1.setPadding(15,10,15,10);
               textView1.setLayoutParams(params);
               // The content colour is stored without its '#', so "FF3366" becomes "#FF3366";
               // Color.parseColor throws IllegalArgumentException for anything that is not a valid
               // hex colour.
               textView1.setTextColor(Color.parseColor("#"+dataBean.getContentColor()));
               textView1.setTextSize(13);
               flowLayout.addView(textView1);
           }
       }

    }
}
