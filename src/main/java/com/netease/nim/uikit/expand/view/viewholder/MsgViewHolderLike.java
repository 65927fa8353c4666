/*
 * Renders a LikeAttachment message as text next to a rounded thumbnail, styled by direction, and
 * opens the peer's profile on tap. The attachment is cast when the view is inflated. Binding first
 * picks colours and background for received or sent, then fills the text and image. A click
 * fetches the session peer's user info off the main thread, then either starts the profile screen
 * or shows a toast.
 */
package com.netease.nim.uikit.expand.view.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.expand.model.IMModel;
import com.netease.nim.uikit.expand.view.attachment.LikeAttachment;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MsgViewHolderLike extends MsgViewHolderBase {

    private ImageView mIconView;
    private ConstraintLayout mCntLike;
    private TextView mTvContext;
    private LikeAttachment mAttachment;

    public MsgViewHolderLike(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_like;
    }

    @Override
    protected void inflateContentView() {
        mIconView = findViewById(R.id.iv_video_first);
        mCntLike = findViewById(R.id.cnt_like);
        mTvContext = findViewById(R.id.tv_content);
        mAttachment = (LikeAttachment) message.getAttachment();
    }

    @Override
    protected void bindContentView() {
        contentContainer.setBackgroundResource(0);
        // Received messages get dark text on the receiver background, and sent ones get white text
        // on the sender background. Each branch sets both the colour and the drawable.
        if (isReceivedMessage()) {
            mCntLike.setBackgroundResource(R.drawable.shape_message_reciver_bg);
            mTvContext.setTextColor(Color.parseColor("#FF222222"));
        } else {
            mTvContext.setTextColor(Color.WHITE);
            mCntLike.setBackgroundResource(R.drawable.shape_message_send_bg);
        }
        mTvContext.setText(mAttachment.getOriginalText());
        // The corner radius is 15dp converted to pixels for the current density, for example 45px
        // at density 3.
        ImageLoader.loadRoundedImageWithRadius(mIconView.getContext(), mAttachment.getUserIconUrl(), mIconView, 0, DensityUtils.dip2px(mIconView.getContext(), 15.0F));
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // The session id is used both as the lookup key and, parsed as a long, as the uid extra.
        // The lookup runs on the io scheduler, and the result is handled on the main thread, where
        // it starts an activity or shows a toast.
        IMModel.getInstance().getUserInfo(message.getSessionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (null != v) {
                        // A zero upload flag shows a toast instead of opening the profile. A null
                        // result does nothing at all.
                        if (v.getUploadFlag()!=0){
                            Intent intent = new Intent("KELO_PERSONAL");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("mUid", Long.parseLong(message.getSessionId()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else {
                            ToastUtils2.show(R.string.out_her_profile_yet);
                        }
                    }
                });


    }


}
