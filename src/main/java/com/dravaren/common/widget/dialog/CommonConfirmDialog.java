/*
 * Shows a centered confirm dialog with an optional title, a message and cancel and confirm
 * buttons. The four texts travel through the fragment arguments: newInstance stores them under
 * fixed keys, onInitArguments reads them back into fields, and initiate copies them onto the views
 * found in onFindViews, so those views must exist before initiate runs. A click on either button
 * reports to the optional ConfirmListener and then dismisses the dialog.
 */
package com.dravaren.common.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

/**
 * 通用对话框
 */
public class CommonConfirmDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    /**
     * Texts read from the arguments. Any of them may be null, which TextUtils.isEmpty treats as
     * empty below.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence cancelText;
    private CharSequence sureText;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    /**
     * Optional. It is held only in this field, not in the arguments bundle, and is set through
     * setListener.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onCancel();
        void onSure();
    }


    public static CommonConfirmDialog newInstance(CharSequence title, CharSequence content,
                                                  CharSequence cancel, CharSequence sure) {
        CommonConfirmDialog dialog = new CommonConfirmDialog();
        // These keys must match the ones read in onInitArguments; a mismatched key would leave
        // that text null.
        Bundle args = new Bundle(4);
        args.putCharSequence("title", title);
        args.putCharSequence("content", content);
        args.putCharSequence("cancel", cancel);
        args.putCharSequence("sure", sure);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void onInitArguments(Bundle args) {
        super.onInitArguments(args);
        title = args.getCharSequence("title");
        content = args.getCharSequence("content");
        cancelText = args.getCharSequence("cancel");
        sureText = args.getCharSequence("sure");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if(window != null){
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame; the window is 300dp wide and centered.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.dip2px(mContext,300);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void onFindViews() {
        titleView = mView.findViewById(R.id.tv_title);
        contentView = mView.findViewById(R.id.tv_content);
        cancelView = mView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        sureView = mView.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        titleView.setText(title);
        contentView.setText(content);
        cancelView.setText(cancelText);
        sureView.setText(sureText);

        // An empty or null title hides the title view with GONE, not INVISIBLE, so it takes no
        // space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }

        // Without cancel text the cancel button is removed and the confirm button spans the full
        // width, 60dp tall with 25dp side margins.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            // The cast assumes the confirm button's parent in dialog_common is a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sureView.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtils.dip2px(mContext, 60);
            layoutParams.leftMargin = DensityUtils.dip2px(mContext, 25f);
            layoutParams.rightMargin = layoutParams.leftMargin;
            sureView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dispatch by view id. When no listener is set, the callback is skipped but the dialog
        // still dismisses.
        if (id == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.tv_sure) {
            if (listener != null) {
                listener.onSure();
            }
        }

        // Runs for both buttons after the callback, so the listener is called while the dialog is
        // still showing.
        dismiss();
    }

    /**
     * Returns this so it can be chained, as in newInstance(...).setListener(l).
     */
    public CommonConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }


}
