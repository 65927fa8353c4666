/*
 * Shows each reply as one TextView string made of the author's nick, then optionally the reply
 * word and the target nick, then a full-width colon and the content, with the nicks coloured.
 * Emoticon codes in that text are replaced by a watcher that is attached only for the single
 * setText call.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ReplyInfo;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

public class ReplyAdapter extends BaseQuickAdapter<ReplyInfo.ListBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, ReplyInfo.ListBean item) {
        bindReplyText(helper, item);
    }
    public ReplyAdapter(int layoutResId) {
        super(layoutResId);
    }

    //添加表情到spannbuilder中
    protected void bindReplyText(BaseViewHolder helper,ReplyInfo.ListBean messageInfo){
        String reply = mContext.getString(R.string.reply);
        // getCommunityNick() must be non-null, because it seeds the builder and its length sets
        // the span ends below.
        SpannableStringBuilder builder = new SpannableStringBuilder(messageInfo.getCommunityNick());
        if(!TextUtils.isEmpty(messageInfo.getToCommunityNick())){
            builder.append(reply).append(messageInfo.getToCommunityNick());
        }
        builder.append("：");
        if (!TextUtils.isEmpty(messageInfo.getContent())) {
            builder.append(messageInfo.getContent());
        }
        int upLength = messageInfo.getCommunityNick().length();
        int r = reply.length();
        if (!TextUtils.isEmpty(messageInfo.getToCommunityNick())){
            builder.setSpan(new ForegroundColorSpan(0xff3eb1ff), 0, upLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The second span starts after the nick and the reply word and runs one char past the
            // target nick, so the colon is coloured too; for example, nick "Ann" (3) and target
            // "Bo" (2) colour [0,3) and [3+r, 3+r+3).
            builder.setSpan(new ForegroundColorSpan(0xff3eb1ff), upLength + r, upLength + r + 1 + messageInfo.getToCommunityNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            // With no target, the +1 colours the colon as well, so "Ann" gives [0,4).
            builder.setSpan(new ForegroundColorSpan(0xff3eb1ff), 0, upLength + 1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        final TextView textView = (TextView) helper.itemView;
        TextWatcher watcher = new TextWatcher() {
            int start;
            int count;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored for afterTextChanged, which receives no range; for a setText call the
                // range covers the whole new text.
                this.start = start;
                this.count = count;
            }
            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(textView.getContext(), s, start, count);
            }
        };
        textView.addTextChangedListener(watcher);
        textView.setText(builder);
        // The watcher is removed right after setText, so later text changes on a recycled row
        // don't run the replacement and repeated binds don't stack watchers.
        textView.removeTextChangedListener(watcher);
    }


}
