/*
 * A themed dialog on its own layout whose single button reports to an OnConfirmListener set by the
 * caller.
 */
package com.welnetro.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welnetro.login.R;

/**
 * Tells what makes a good picture for the first video; confirming closes it.
 */
public class ChoosePictureTipsDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    /**
     * theme is passed straight to Dialog as the window style.
     */
    public ChoosePictureTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_picture_tips);
        // The tap only calls the listener, when one is set; with none set it does nothing.
        findViewById(R.id.dialog_choose_picture_tips_confirm_tv).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }
}
