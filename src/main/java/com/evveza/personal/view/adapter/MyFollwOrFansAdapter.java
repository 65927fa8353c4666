/*
 * Binds a followed user or a fan per row: avatar, nickname, a formatted fan count, and a follow
 * icon chosen from the item's follow flags. The follow icon and the avatar are child-click
 * targets, so the host's listener handles taps on them.
 */
package com.evveza.personal.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.evveza.personal.view.bean.MyFollowOrFansBean;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

public class MyFollwOrFansAdapter extends BaseQuickAdapter<MyFollowOrFansBean, BaseViewHolder> {
    public MyFollwOrFansAdapter(int layoutResId, List<MyFollowOrFansBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowOrFansBean item) {
        MyFollowOrFansBean data = item;
        bindFollowItem(helper, data);
    }

    //我关注的 或者 我的粉丝
    protected void bindFollowItem(BaseViewHolder helper, MyFollowOrFansBean data) {
        ImageView follow_or_fans_head_iv = helper.getView(R.id.follow_or_fans_head_iv);
        TextView follow_or_fans_name_tv = helper.getView(R.id.follow_or_fans_name_tv);
        TextView follow_or_fans_info_tv = helper.getView(R.id.follow_or_fans_info_tv);
        ImageView iv_follow_or_fans_follow = helper.getView(R.id.iv_follow_or_fans_follow);
        helper.addOnClickListener(R.id.iv_follow_or_fans_follow);
        helper.addOnClickListener(R.id.follow_or_fans_head_iv);
        if (mContext != null) {
            ImageLoader.loadImage(mContext, data.getAvatar(), follow_or_fans_head_iv);
        }
        follow_or_fans_name_tv.setText(data.getNick());
        // The count goes through formatCountWan before the fans suffix is appended.
        String fansNum = String.format("%s粉丝", FormatUtils.formatCountWan(data.getFansNum()));
        follow_or_fans_info_tv.setText(fansNum);

        // There are three icon states: not followed shows ic_follow_no, followed with followStatus
        // 0 shows ic_follow_yes, and followed with any other followStatus shows ic_follow_all.
        // Every path sets an icon, so a recycled row is always updated.
        if (data.isFollow()) {
            if (data.getFollowStatus() == 0) {
                iv_follow_or_fans_follow.setImageResource(R.drawable.ic_follow_yes);
            } else {
                iv_follow_or_fans_follow.setImageResource(R.drawable.ic_follow_all);
            }
        } else {
            iv_follow_or_fans_follow.setImageResource(R.drawable.ic_follow_no);
        }
    }

}
