/*
 * Binds recommended user cards: a round avatar, the nick, a slash-joined profile line, and a like
 * button whose look depends on likeStatus. Taps on the like button go to the adapter's child click
 * listener.
 */
package com.welnetro.dynamic.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.DynamicRecommendUserInfo;
import com.dravaren.common.utils.ImageLoader;

/**
 *
 * Description: 动态 推荐 用户
 * 数据
 */
public class HeaderRecommendedUserAdapter extends BaseQuickAdapter {
    protected HeaderRecommendedUserAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindUser(helper, (DynamicRecommendUserInfo) item);
    }

    protected void bindUser(BaseViewHolder helper ,DynamicRecommendUserInfo bean){
        ImageView mIvAvatar = helper.getView(R.id.recommended_users_iv);
        ImageLoader.loadAvatar(mContext, bean.getAvatar(), mIvAvatar, true);
        helper.setText(R.id.recommended_users_name_tv, bean.getNick());
        // With age 0 the line holds only sex and country, for example S/C. Any other age inserts
        // age and constellation, for example S/23/X/C.
        if(bean.getAge()==0){
            TextView tv_desc = ((TextView) helper.getView(R.id.recommended_users_name_sex_age_tv));
            tv_desc.setText(String.format("%s/%s", bean.getSex(), bean.getCountry()));

        }else{
            TextView tv_desc = ((TextView) helper.getView(R.id.recommended_users_name_sex_age_tv));
            tv_desc.setText(String.format("%s/%s/%s/%s", bean.getSex(), bean.getAge(),
                    bean.getConstellation(),bean.getCountry()));

        }

        // Registers the like layout as a child click target, so the host handles the tap through
        // the adapter's child click callback.
        helper.addOnClickListener(R.id.recommended_users_like_ll);
        LinearLayout likeLayout = ((LinearLayout) helper.getView(R.id.recommended_users_like_ll));
        ImageView likeIv = ((ImageView) helper.getView(R.id.recommended_users_like_iv));
        TextView likeTv = ((TextView) helper.getView(R.id.recommended_users_like_tv));

        // Every branch sets background, icon, text and text color together, so a recycled row
        // never keeps the previous user's style.
        int likeStatus = bean.getLikeStatus();

        // Statuses 0 and 2 share the white-on-black style. Status 3 and every other value,
        // including unexpected ones, get the gray outline, each with its own text.
        if (likeStatus == 0 || likeStatus == 2) {
            // 喜欢他
            likeLayout.setBackgroundResource(R.drawable.bg_black_30dp);
            likeIv.setImageResource(R.drawable.ic_hollow_white_love);
            likeTv.setText(R.string.recommended_user_like);
            likeTv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (likeStatus == 3) {
            // 匹配
            likeLayout.setBackgroundResource(R.drawable.bg_999999_30dp_stroke_1dp);
            likeIv.setImageResource(R.drawable.ic_gray_love);
            likeTv.setText(R.string.recommended_user_match);
            likeTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else {
            // 已喜欢
            likeLayout.setBackgroundResource(R.drawable.bg_999999_30dp_stroke_1dp);
            likeIv.setImageResource(R.drawable.ic_gray_love);
            likeTv.setText(R.string.recommended_user_liked);
            likeTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
    }
}
