/*
 * Stand-in for the NIM UIKit's MsgViewHolderText: a text message, also used for custom messages
 * that no registered view holder draws.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * The text with its emoticons drawn.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        String text = message.getMsgType() == MsgTypeEnum.text
                ? message.getContent() : context.getString(R.string.nim_unknown_message);
        SpannableStringBuilder shown = new SpannableStringBuilder(text);
        MoonUtil.replaceEmoticons(context, shown, 0, shown.length());
        bodyText.setText(shown);
    }
}
