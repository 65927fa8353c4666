/*
 * Shows an icebreaking attachment as plain text in the message list. The attachment is cast and
 * kept when the content view is inflated, and binding only reads that kept value.
 */
package com.netease.nim.uikit.expand.view.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.expand.view.attachment.IcebreakingAttachment;

public class MsgViewHolderIcebreaking extends MsgViewHolderBase {

    private TextView mTvContext;
    private IcebreakingAttachment mAttachment;

    public MsgViewHolderIcebreaking(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_icebreaking;
    }

    @Override
    protected void inflateContentView() {
        mTvContext = findViewById(R.id.tv_content);
        mAttachment = (IcebreakingAttachment) message.getAttachment();
    }

    @Override
    protected void bindContentView() {
        // Resource id 0 removes whatever background the base holder put on the content container,
        // so only this layout's own drawing shows.
        contentContainer.setBackgroundResource(0);
        mTvContext.setText(mAttachment.getShowIcebreaking());
    }


}
