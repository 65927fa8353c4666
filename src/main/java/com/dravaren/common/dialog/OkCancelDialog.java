/*
 * Shows a centered, fixed-width confirmation dialog with a message and OK and cancel buttons whose
 * texts arrive through the arguments bundle. newInstance stores the three strings, onInitArguments
 * reads them, and onFindViews fills the views and attaches clicks. Taps are forwarded to the
 * OkCancelListener. Nothing in this class dismisses the dialog, and it cannot be cancelled by the
 * back key or an outside touch, so closing it is up to whoever handles the listener.
 */
package com.dravaren.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class OkCancelDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    /**
     * Optional. With none set, a button tap has no visible effect, since onClick does not dismiss.
     */
    private OkCancelListener listener;

    private TextView cancelTextView, okTextView, messageTextView;

    private String message, okText, cancelText;

    /**
     * The keys "msg", "ok" and "cancel" must match those read in onInitArguments.
     */
    public static OkCancelDialog newInstance(String messageStr, String okStr, String cancelStr) {
        OkCancelDialog okCancelDialog = new OkCancelDialog();
        Bundle args = new Bundle();
        args.putString("msg", messageStr);
        args.putString("ok", okStr);
        args.putString("cancel", cancelStr);
        okCancelDialog.setArguments(args);
        return okCancelDialog;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        message = bundle.getString("msg");
        okText = bundle.getString("ok");
        cancelText = bundle.getString("cancel");
    }




    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            //去除黑色边框
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Converts a 300 dp width to pixels for the current screen, so the dialog keeps the
            // same physical size across densities. Center gravity places it in the middle.
            params.width = DensityUtils.dpToPx(mContext, 300f);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses, unlike the bottom selector, so the listener must close the
        // dialog if it should go away.
        if (view.getId() == cancelTextView.getId()) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view.getId() == okTextView.getId()) {
            if (listener != null) {
                listener.onOk();
            }
        }
    }

    @Override
    public void initiate() {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_ok_cancel;
    }

    @Override
    public void onFindViews() {
        // Stops the back key and outside taps from closing the dialog, which leaves the two
        // buttons as the only way to respond.
        setCancelable(false);
        cancelTextView = mView.findViewById(R.id.tv_cancel);
        okTextView = mView.findViewById(R.id.tv_sure);
        messageTextView = mView.findViewById(R.id.tv_message);
        cancelTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);
        messageTextView.setText(message);
        okTextView.setText(okText);
        cancelTextView.setText(cancelText);
    }

    @Override
    public void onSetListener() {

    }

    public interface OkCancelListener {
        void onCancel();

        void onOk();
    }

    public void setListener(OkCancelListener listener) {
        this.listener = listener;
    }
}
