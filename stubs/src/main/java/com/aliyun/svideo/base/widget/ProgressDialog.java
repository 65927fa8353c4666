/*
 * Stand-in for the Aliyun short-video demo's ProgressDialog: a message and a percentage while a
 * transcode runs.
 */
package com.aliyun.svideo.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

    private final TextView text;
    private CharSequence message;

    public ProgressDialog(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
    }

    /**
     * Shows a dialog with this message.
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.message = message;
        dialog.text.setText(message);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the message followed by the percentage; posted, so any thread may call it.
     */
    public void setProgress(int progress) {
        text.post(() -> text.setText(message + " " + progress + "%"));
    }
}
