/*
 * Shows a centred, 300dp-wide dialog with a text field and confirm and cancel buttons, and hands
 * the trimmed text to an InviteCodeListener. getRootLayoutId and onFindViews are hooks that work
 * on the base class's mView, and onStart resizes the window once the dialog exists. Either button
 * closes the dialog, but only confirm reports the text. For that reason setListener has to be
 * called before the user can tap confirm.
 */
package com.evveza.personal.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.personal.R;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

/**
 * 填写受邀请人ID
 */
public class InviteCodeDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView tvConfirm;
    private TextView tvCancel;
    private EditText etContent;

    /**
     * The arguments bundle is empty because the dialog takes no parameters.
     */
    public static InviteCodeDialog newInstance() {
        InviteCodeDialog fragment = new InviteCodeDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度为300dp, 居中显示。
        Window window = getDialog().getWindow();
        // If getWindow returns null, the dialog keeps its default size and background.
        if (window != null) {
            // Clearing the window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wlp = window.getAttributes();
            // Converts 300dp to pixels for the current density; for example, density 3 gives
            // 900px.
            wlp.width = DensityUtils.dipToPx(mContext, 300.0F);
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }


    @Override
    public void initiate() {

    }

    @Override
    public void onClick(View view) {
        // The two buttons are told apart by view id. Cancel does nothing beyond the shared dismiss
        // below.
        if (view.getId() == tvConfirm.getId()) {
            // Leading and trailing spaces are trimmed, so an input of " 123 " reaches the listener
            // as "123".
            listener.OK(etContent.getText().toString().trim());
        } else if (view.getId() == tvCancel.getId()) {

        }
        // Runs for every click routed here, so both buttons close the dialog.
        dismiss();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_invite_code;
    }

    @Override
    public void onFindViews() {

        tvConfirm = mView.findViewById(R.id.tv_confirm);
        tvCancel = mView.findViewById(R.id.tv_cancle);
        etContent = mView.findViewById(R.id.tv_content);

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onSetListener() {

    }

    /**
     * Replaces any earlier listener; only the last one set receives the text.
     */
    public void setListener(InviteCodeListener listener) {
        this.listener = listener;
    }

    private InviteCodeListener listener;

    public interface InviteCodeListener {
        void OK(String content);
    }
}
