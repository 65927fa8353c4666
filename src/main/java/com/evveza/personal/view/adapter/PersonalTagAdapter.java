/*
 * Shows a list of plain strings, writing each one into the tv_content TextView of the given
 * layout; convert casts the item to String and passes it to bindText.
 */
package com.evveza.personal.view.adapter;

import androidx.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.video_card_list.R;

import java.util.List;

/**
 * 视频标签
 */

public class PersonalTagAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindText(helper, (String) item);
    }

    /**
     * PersonalVideoAdapter builds one of these for each row, passing that row's slice of tags as
     * the list.
     */
    public PersonalTagAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindText(BaseViewHolder helper, String dataBean) {
       TextView textView= helper.getView(R.id.tv_content);
        textView.setText(dataBean);
    }
}
