/*
 * Lists comment entries, each with a thumbnail of the content that was commented on, plus the
 * commenter's avatar, nickname, time and text. When businessType is 1, the thumbnail depends on
 * dynamicType. Any other businessType loads the cover, and the iv_stop overlay then follows
 * workType. Only the avatar is registered as a clickable child.
 */
package com.welnetro.dynamic.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.dravaren.common.bean.CommentInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

public class CommentListAdapter extends BaseQuickAdapter {

    public CommentListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper, (CommentInfo) item);
    }

    protected void bindComment(BaseViewHolder holder, CommentInfo commentInfo) {

        ImageView ivPhoto = holder.getView(R.id.iv_photo);
        holder.addOnClickListener(R.id.iv_avatar);

        View stop = holder.getView(R.id.iv_stop);
        // dynamicType 0 and 1 get the fixed text and voice drawables. Types 2 and 3 load the first
        // image URL, and only type 3 shows the iv_stop overlay. Any other type leaves the
        // thumbnail and overlay as the recycled row had them.
        if (commentInfo.getBusinessType() ==1) {
            switch (commentInfo.getDynamicType()) {
                case 0:
                    stop.setVisibility(View.GONE);
                    ivPhoto.setImageResource(R.drawable.comment_text);
                    break;
                case 1:
                    stop.setVisibility(View.GONE);
                    ivPhoto.setImageResource(R.drawable.comment_voice);
                    break;
                case 2:
                    stop.setVisibility(View.GONE);
                    // When the image list is null or empty, no load happens and ivPhoto keeps
                    // whatever it showed before.
                    if (commentInfo.getImageUrl() != null && !commentInfo.getImageUrl().isEmpty())
                        ImageLoader.loadRoundedImage(mContext, commentInfo.getImageUrl().get(0), ivPhoto,0,cornerRadius);
                    break;
                case 3:
                    stop.setVisibility(View.VISIBLE);
                    if (commentInfo.getImageUrl() != null && !commentInfo.getImageUrl().isEmpty())
                        ImageLoader.loadRoundedImage(mContext, commentInfo.getImageUrl().get(0), ivPhoto,0,cornerRadius);
                    break;
            }
        } else {
            // A workType of 3 shows the overlay, and any other value hides it. The cover is loaded
            // either way.
            if(commentInfo.getWorkType()==3){
                stop.setVisibility(View.VISIBLE);
            }else {
                stop.setVisibility(View.GONE);
            }
            ImageLoader.loadRoundedImage(mContext, commentInfo.getCover(), ivPhoto,0,cornerRadius);
        }

        TextView tvComment = holder.getView(R.id.tv_comment);
        TextView tvNick = holder.getView(R.id.tv_nick);
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setText(commentInfo.getPublishTime());
        tvComment.setText(commentInfo.getContent());
        ImageLoader.loadImage(mContext, commentInfo.getCommentAvatar(), (ImageView) holder.getView(R.id.iv_avatar));
        tvNick.setText(commentInfo.getCommentNick());
    }

    /**
     * 5dp is converted to pixels once, when the adapter is constructed, so it is ready before any
     * row binds, even though the field is declared below the method.
     */
    private int cornerRadius = DensityUtils.dp2px(BasicConfig.INSTANCE.getAppContext(), 5.0F);
}
