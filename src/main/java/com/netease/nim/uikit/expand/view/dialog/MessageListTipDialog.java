/*
 * Small bottom dialog that tells the user someone will disappear from their chat list, with "he"
 * or "she" wording chosen by the type passed to getInstance; tapping OK closes it.
 */
package com.netease.nim.uikit.expand.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class MessageListTipDialog extends BaseMvpDialogFragment implements View.OnClickListener{
    private TextView mTipTv;
    private TextView mTvOk;

    /**
     * Type 1 selects the "he" text and type 2 the "she" text; the value is stored under the key
     * "gender", which onFindViews reads back.
     */
    public static MessageListTipDialog getInstance(int mType) {
        MessageListTipDialog matchListTipDialog = new MessageListTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("gender", mType);
        matchListTipDialog.setArguments(bundle);
        return matchListTipDialog;
    }

    @Override
    public void initiate() {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_message_list_tip;
    }

    @Override
    public void onFindViews() {
        mTipTv = mView.findViewById(R.id.message_list_tip_tv);
        mTvOk = mView.findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(this);

        Bundle bundle = getArguments();
        int type = bundle.getInt("gender");

        // Any other type leaves the tip text as the layout defines it.
        if (type == 1) {
            mTipTv.setText(R.string.he_will_disappear_from_your_chat_list);
        } else if (type == 2) {
            mTipTv.setText(R.string.she_will_disappear_from_your_chat_list);
        }
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        if (window != null) {
            // The background is transparent, so only the layout's own shape shows. The window is
            // 350 dp wide and pinned to the bottom, with a vertical margin of 1% of the screen
            // height.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dip2px(mContext, 350);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.verticalMargin = 0.01f;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
