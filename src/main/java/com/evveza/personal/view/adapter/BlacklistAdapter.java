/*
 * Binds one blacklisted user per row, showing the avatar and nickname from BlacklistInfo. The
 * avatar and the remove button are child-click targets, so the host list handles taps on them.
 */
package com.evveza.personal.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.dravaren.common.bean.BlacklistInfo;
import com.dravaren.common.utils.ImageLoader;

public class BlacklistAdapter extends BaseQuickAdapter<BlacklistInfo, BaseViewHolder> {
    public BlacklistAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlacklistInfo item) {
        BlacklistInfo data = item;
        helper.addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.tv_remove);
        // Without a context the avatar load is skipped, and the image view keeps whatever it last
        // showed.
        if (mContext != null)
            ImageLoader.loadImage(mContext, data.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        ((TextView) helper.getView(R.id.tv_name)).setText(data.getNick());

    }

}
