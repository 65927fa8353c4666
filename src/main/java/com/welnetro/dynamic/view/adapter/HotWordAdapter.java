/*
 * Shows a numbered hot-word list. Each row is a two-digit rank, three spaces and the word, and the
 * rank is colored for the first four entries.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;

/**
 *
 * Description: 热点词
 */
public class HotWordAdapter extends BaseQuickAdapter {
    public HotWordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHotWord(helper, (String) item);
    }

    protected void bindHotWord(BaseViewHolder holder, String bean){
        // The rank comes from indexOf, so duplicate words all show the rank of their first
        // occurrence, and each bind scans the list.
        int index = mData.indexOf(bean);
        int num = index + 1;
        // Ranks below 10 get a leading zero, so index 2 gives "03   word". A rank of 100 or more
        // has three digits, but only the first two are colored.
        String strNum = num < 10 ? "0" + num : String.valueOf(num);
        String str = strNum + "   " + bean;
        SpannableString spannableString = new SpannableString(str);
        // num < 5 covers ranks 01 to 04, which get the primary color on characters 0 and 1.
        if (num < 5) {
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_primary)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.setText(R.id.tv_hot_word, spannableString);
    }

}
