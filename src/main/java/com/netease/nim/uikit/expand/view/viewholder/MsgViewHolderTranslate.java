/*
 * Shows a translate attachment's text. The root row is visible only for received messages, the
 * left avatar keeps its space but is hidden, and the right avatar is removed.
 */
package com.netease.nim.uikit.expand.view.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.expand.view.attachment.TranslateAttachment;

public class MsgViewHolderTranslate extends MsgViewHolderBase {

    private TextView mContentView;
    private LinearLayout mRootView;
    private LinearLayout mLltTranlate;
    private TranslateAttachment mAttchment;

    public MsgViewHolderTranslate(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_item_translate;
    }

    @Override
    protected void inflateContentView() {
        mContentView = findViewById(R.id.content);
        mRootView = findViewById(R.id.rootView);
        mLltTranlate = findViewById(R.id.llt_tranlate);
        mAttchment = (TranslateAttachment) message.getAttachment();
    }

    @Override
    protected void bindContentView() {
        mContentView.setText(mAttchment.getContentText());
        contentContainer.setBackgroundResource(0);
        // Received messages show the root row and get 15dp left and 10dp right padding. The 8dp
        // top gap goes on the text and the 8dp bottom gap goes on the translation row. Sent
        // messages hide the root row, and their padding is not changed here.
        if (isReceivedMessage()) {
            mRootView.setVisibility(View.VISIBLE);
            mContentView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), 0);
            mLltTranlate.setPadding(ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setHeadImageView() {
        super.setHeadImageView();
        // INVISIBLE keeps the left avatar's space in the layout, while GONE removes the right
        // avatar's space entirely.
        avatarLeft.setVisibility(View.INVISIBLE);
        avatarRight.setVisibility(View.GONE);

    }
}
