/*
 * Binds one row per liked user and styles it by like status: a matched state, an invalidated
 * state, or a countdown with a clock and a progress bar. It then loads either a default
 * placeholder or the avatar into the rounded video image, depending on the upload flag, and fills
 * in the name and the country/sex text. The message icon is a child-click target, and the status
 * decides whether it is visible.
 */
package com.evveza.personal.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.FemaleLikeBean;
import com.dravaren.common.glide.GlideApp;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class FemaleLikesAdapter extends BaseQuickAdapter<FemaleLikeBean.MyLikeListBean, BaseViewHolder> {

    public FemaleLikesAdapter(int layoutResId, List<FemaleLikeBean.MyLikeListBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, FemaleLikeBean.MyLikeListBean item) {
        FemaleLikeBean.MyLikeListBean data = item;
        ImageView iv_message_iv = helper.getView(R.id.item_you_likes_message_or_love_iv);
        helper.addOnClickListener(R.id.item_you_likes_message_or_love_iv);
        // The icon is reset on every bind before the status switch may hide it, so a recycled row
        // does not keep a stale image.
        iv_message_iv.setImageResource(R.drawable.ic_likes_you_send_news);

        LinearLayout ll_content = helper.getView(R.id.item_you_likes_ll);
        ProgressBar progressBar = helper.getView(R.id.item_you_likes_progressbar);
        TextView tv_time = helper.getView(R.id.item_you_likes_match_time_tv);
        ImageView iv_clock = helper.getView(R.id.item_you_likes_clock_iv);
        // Each branch sets the clock, the time text and its colour, the progress bar, the
        // background and the message icon, so a recycled row carries nothing over from an earlier
        // status. Statuses 3 and 4 hide the countdown; any other value shows it.
        switch (data.getLikeStatus()) {
            case 3:
                iv_clock.setVisibility(View.GONE);
                tv_time.setText(R.string.match);
                tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
                progressBar.setVisibility(View.GONE);
                ll_content.setBackgroundResource(R.drawable.shape_item_female_time_bg);
                iv_message_iv.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_clock.setVisibility(View.GONE);
                tv_time.setText(R.string.invalidated);
                tv_time.setTextColor(Color.parseColor("#FFD346"));
                progressBar.setVisibility(View.GONE);
                ll_content.setBackgroundResource(R.drawable.shape_item_female_time_bg);
                iv_message_iv.setVisibility(View.GONE);
                break;
            default:
                iv_clock.setVisibility(View.VISIBLE);
                tv_time.setText(data.getStrMsg());
                tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
                progressBar.setVisibility(View.VISIBLE);
                // Progress is the time left divided by 864 and truncated; for example, a timeLeft
                // of 43200 gives 50.
                progressBar.setProgress((int) (data.getTimeLeft() / 864));
                ll_content.setBackgroundResource(R.color.transparent);
                iv_message_iv.setVisibility(View.VISIBLE);
                break;
        }

        ImageView iv_video = helper.getView(R.id.item_you_likes_video_iv);
        // Without a context neither image load runs, and the view keeps its previous content.
        if (mContext != null) {
            // nothing uploaded: show the default placeholder
            if (data.getUploadFlag()==0){
                GlideApp.with(mContext).load(Integer.valueOf(R.drawable.ic_likes_you_default))
                        .transforms(new CenterCrop(),new RoundedCorners(DensityUtils.dip2px(mContext, 5)))
                        .into(iv_video);
            }else {
                // Any upload flag other than 0 loads the avatar URL, with the same default
                // drawable as the placeholder and the same 5dp corner radius.
                ImageLoader.loadRoundedImage(mContext, data.getAvatar(), iv_video, R.drawable.ic_likes_you_default,
                        DensityUtils.dip2px(mContext, 5));

            }
        }

        helper.setText(R.id.item_you_likes_name_tv, data.getNick());
        // Country and sex are joined by a slash; for example, country "CN" and sex "F" show
        // "CN/F".
        helper.setText(R.id.item_you_likes_sex_tv, data.getCountry() + "/" + data.getSex());
    }
    private Integer[] backgroundResIds = {
            R.drawable.bg_99bdac_5dp,
            R.drawable.bg_a6dae0_5dp,
            R.drawable.bg_c4dae8_5dp,
            R.drawable.bg_ededed_5dp,
            R.drawable.bg_f3d4ab_5dp,
            R.drawable.bg_f9eaba_5dp
    };
}
