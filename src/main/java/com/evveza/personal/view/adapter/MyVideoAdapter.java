/*
 * Binds the user's videos as tiles, each sized from the screen width. It shows a review state from
 * the video status, shows the edit overlay only when a cover exists, and loads the cover with
 * rounded corners. The edit overlay is a child-click target for the host list.
 */
package com.evveza.personal.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class MyVideoAdapter extends BaseQuickAdapter<VideoInfo.VideosBean, BaseViewHolder> {

    /**
     * Layout id 0 goes to the base adapter. The constructor is protected, so instances come from
     * this package or from subclasses.
     */
    protected MyVideoAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo.VideosBean item) {
        VideoInfo.VideosBean data = item;
        bindVideoItem(helper, data);
    }

    //绑定视频数据
    protected void bindVideoItem(BaseViewHolder helper, VideoInfo.VideosBean data) {
        ImageView image_status = helper.getView(R.id.image_status);
        TextView tv_stauts = helper.getView(R.id.tv_stauts);
        ConstraintLayout cnt_edit = helper.getView(R.id.cnt_edit);
        ImageView iv_text_status = helper.getView(R.id.iv_text_status);
        ConstraintLayout cnt_image = helper.getView(R.id.cnt_image);
        ViewGroup.LayoutParams layoutParams = cnt_image.getLayoutParams();
        // The width is a third of the screen width minus 15dp, and the height is width/3*4 in
        // integer math; for example, a 1080px screen with 15dp at 45px gives 345 by 460.
        layoutParams.width = (DensityUtils.getScreenWidth(image_status.getContext()) - DensityUtils.dip2px(mContext, 15)) / 3;
        layoutParams.height = layoutParams.width / 3 * 4;
        cnt_image.setLayoutParams(layoutParams);
        // Status 0 or 5 shows the in-review text, 1 clears the status text and image, and 2 shows
        // the failure text. Other values leave the views as the last bind set them.
        if (data.getStatus() == 0 || data.getStatus() == 5) {
            tv_stauts.setText(tv_stauts.getContext().getText(R.string.in_review));
            tv_stauts.setTextColor(Color.parseColor("#FFFFB723"));
            iv_text_status.setImageResource(R.drawable.video_review);
        } else if (data.getStatus() == 1) {
            image_status.setImageResource(0);
            tv_stauts.setText("");
            iv_text_status.setImageResource(R.drawable.video_success);

        } else if (data.getStatus() == 2) {
            tv_stauts.setText(tv_stauts.getContext().getText(R.string.audit_failure));
            tv_stauts.setTextColor(Color.parseColor("#FFFF2A61"));
            iv_text_status.setImageResource(R.drawable.video_faild);
        }
        // The edit overlay appears only when the cover is non-empty; the cover load below passes
        // personal_video_add as its placeholder.
        if (TextUtils.isEmpty(data.getCover())) {
            cnt_edit.setVisibility(View.GONE);
        } else {
            cnt_edit.setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.cnt_edit);
        ImageView imageView = helper.getView(R.id.image);
        ImageLoader.loadRoundedImage(mContext, data.getCover(), imageView, R.drawable.personal_video_add, DensityUtils.dip2px(mContext, 10));
    }
}
