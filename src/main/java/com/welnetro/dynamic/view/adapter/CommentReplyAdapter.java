/*
 * Binds the reply rows nested under each comment in CommentAdapter. A row shows the sender, and
 * also the target when the reply addresses someone else, then the content with emoticons
 * converted, the time and the translate label. Taps on the row, the delete/report icon, the
 * nickname and the translate label are reported as child clicks.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

public class CommentReplyAdapter extends BaseQuickAdapter {

    public CommentReplyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindReply(helper, (CommentInfo.ChildrenBean) item);
    }

    protected void bindReply(BaseViewHolder holder, CommentInfo.ChildrenBean commentReply) {

        TextView fromNickTv = holder.getView(R.id.tv_from_nick);
        TextView replyTips = holder.getView(R.id.tv_reply_tips);
        TextView fromToTv = holder.getView(R.id.tv_to_nick);

        // The "reply to" form appears only when the sender and target uids differ and a target
        // nickname exists, and then the poster badge is hidden. For example, fromUid 5 and toUid 5
        // is shown as a plain reply, with the badge set by isOwner.
        if(commentReply.getFromUid()!=commentReply.getToUid()&&!TextUtils.isEmpty(commentReply.getCommunityToNick())){
            replyTips.setVisibility(View.VISIBLE);
            fromToTv.setVisibility(View.VISIBLE);
            fromNickTv.setText(commentReply.getCommunityFromNick());
            fromToTv.setText(commentReply.getCommunityToNick());
            holder.getView(R.id.tv_reply_poster).setVisibility(View.GONE);
        }else {
            replyTips.setVisibility(View.GONE);
            fromToTv.setVisibility(View.GONE);
            fromNickTv.setText(commentReply.getCommunityFromNick());
            holder.getView(R.id.tv_reply_poster).setVisibility(commentReply.isOwner()?View.VISIBLE:View.GONE);
        }

        TextView tvReply = holder.getView(R.id.tv_reply);
        // As in CommentAdapter, the previous watcher is found through the tag and removed, so a
        // recycled row does not stack watchers.
        Object oldWatcher = tvReply.getTag(R.id.tv_reply);
        if (oldWatcher instanceof TextWatcher) {
            tvReply.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The watcher saves the start and length of each change, so afterTextChanged converts
        // emoticons only in that span.
        TextWatcher emoticonWatcher = new TextWatcher() {
            private int start;
            private int count;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }
            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(tvReply.getContext(), s, start, count);
            }
        };
        tvReply.setTag(R.id.tv_reply, emoticonWatcher);
        // The watcher is attached before setText, so the new reply content gets emoticon
        // replacement.
        tvReply.addTextChangedListener(emoticonWatcher);
        tvReply.setText(commentReply.getContent());
        TextView tvTimeReply = holder.getView(R.id.tv_time_reply);
        tvTimeReply.setText(commentReply.getPublishTime());
        holder.addOnClickListener(R.id.item_reply_constraintlayout)
                .addOnClickListener(R.id.iv_delete_or_report)
                .addOnClickListener(R.id.tv_from_nick)
                .addOnClickListener(R.id.tv_translate);
        // The label shows "original" while the translation is shown, and "translate" otherwise.
        holder.setText(R.id.tv_translate, commentReply.isTranslate() ? R.string.original : R.string.translate);
    }
}
