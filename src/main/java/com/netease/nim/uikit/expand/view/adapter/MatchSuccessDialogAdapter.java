/*
 * Shows each shortcut's label in a text view and runs emoji replacement over the text as it is
 * set. The current text watcher is kept in the view's tag. When the row is reused for another
 * item, the old watcher is removed before a new one is attached.
 */
package com.netease.nim.uikit.expand.view.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.expand.bean.ShortcutBean;

import java.util.List;

public class MatchSuccessDialogAdapter extends BaseQuickAdapter<ShortcutBean, BaseViewHolder> {

    public MatchSuccessDialogAdapter(int layoutResId, List<ShortcutBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortcutBean item) {
        TextView tvComment = helper.getView(R.id.express_language_tv);
        // Without this removal, each rebind would add one more watcher to a reused view, and
        // emoticons would be replaced several times.
        Object oldWatcher = tvComment.getTag(R.id.express_language_tv);
        if (oldWatcher instanceof TextWatcher) {
            tvComment.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            private int start;
            private int count;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeping start and count lets afterTextChanged limit replacement to the changed
                // range; setting a 12-character label gives start 0 and count 12.
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
               MoonUtil.replaceEmoticons(tvComment.getContext(),editable,start,count);
            }
        };
        tvComment.addTextChangedListener(watcher);
        tvComment.setTag(R.id.express_language_tv, watcher);
        tvComment.setText(item.getDictLabel());
    }
}
