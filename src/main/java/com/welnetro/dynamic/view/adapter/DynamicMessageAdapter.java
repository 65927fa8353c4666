/*
 * Binds comment rows: the owner badge, the nickname, and content text whose emoticon codes are
 * replaced through MoonUtil as the text is set. Each bind swaps the content view's text watcher,
 * which is stored as a view tag keyed by that view's own id, so a recycled row carries only one
 * watcher. Taps on the nickname and on the delete-or-report icon go to the adapter's child click
 * listener.
 */
package com.welnetro.dynamic.view.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

/**
 *
 * Description: 作品详情-评论
 */
public class DynamicMessageAdapter extends BaseQuickAdapter {
    public DynamicMessageAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper, (DynamicInfo.commentVoList) item);
    }

    protected void bindComment(BaseViewHolder holder, DynamicInfo.commentVoList bean) {
        holder.setVisible(R.id.item_dynamic_comment_relationship_tv, bean.isOwner());
        holder.setText(R.id.item_dynamic_comment_nick_tv, bean.getCommentNick());
        TextView      contentTv   = holder.getView(R.id.item_dynamic_comment_content_tv);
        // Rows are recycled, so the watcher from an earlier bind is found through the tag and
        // removed first. Without this, every rebind would stack another watcher, and the
        // replacement would run several times per change.
        Object previousWatcher = contentTv.getTag(R.id.item_dynamic_comment_content_tv);
        if (previousWatcher instanceof TextWatcher) {
            contentTv.removeTextChangedListener((TextWatcher) previousWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
                private int start;
                private int count;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Remembers the changed range, so afterTextChanged rewrites only that span;
                    // setting a 12-character comment gives start 0 and count 12.
                    this.start = start;
                    this.count = count;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    MoonUtil.replaceEmoticons(contentTv.getContext(), s, start, count);
                }
            };
        // The watcher is attached before setText, so the emoticon replacement runs on the new
        // content.
        contentTv.addTextChangedListener(watcher);
        contentTv.setTag(R.id.item_dynamic_comment_content_tv, watcher);

        contentTv.setText(bean.getContent());
        holder.addOnClickListener(R.id.item_dynamic_comment_nick_tv);
        holder.addOnClickListener(R.id.item_dynamic_comment_delete_or_report_iv);
    }
}
