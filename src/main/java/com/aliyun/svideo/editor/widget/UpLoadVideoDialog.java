/*
 * A non-dismissable upload dialog showing a title, a progress bar and a confirm text. Builder
 * values are held in fields and applied to the views in onCreate, while the instance setters write
 * straight to the views. A confirm click is passed to an optional OnPositiveListener.
 */
package com.aliyun.svideo.editor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.svideo.editor.R;

public class UpLoadVideoDialog extends Dialog {
    private String title;
    private String confirm;
    /**
     * -1 means no progress was set; onCreate applies only values of 0 or more.
     */
    private int progress = -1;
    private Context context;
    private TextView mTitleTv;
    private TextView mConfirmTv;
    private ProgressBar mProgressBar;
    public OnPositiveListener onPositiveListener;

    public interface OnPositiveListener {
        void onConfirmClick();
    }

    public UpLoadVideoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_upload_video_layout);
        mTitleTv = findViewById(R.id.dialog_upload_video_title_tv);
        mConfirmTv = findViewById(R.id.dialog_upload_video_confirm_tv);
        mProgressBar = findViewById(R.id.dialog_upload_video_progress_bar);
        // The views are looked up only here, so values set earlier through the Builder are copied
        // in now.
        if (title != null) {
            mTitleTv.setText(title);
        }
        if (progress >= 0) {
            mProgressBar.setProgress(progress);
        }
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click does nothing and the dialog stays open.
                if (onPositiveListener != null) {
                    onPositiveListener.onConfirmClick();
                }
            }
        });
    }

    public UpLoadVideoDialog setOnPositiveListener(OnPositiveListener listener) {
        this.onPositiveListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {

        private UpLoadVideoDialog mDialog;

        public Builder(Context context) {
            mDialog = new UpLoadVideoDialog(context);
        }


        public Builder setTitle(String title) {
            mDialog.title = title;
            return this;
        }

        public Builder setProgress(int progress) {
            mDialog.progress = progress;
            return this;
        }

        /**
         * Returns the same instance on every call and does not show it.
         */
        public UpLoadVideoDialog create() {
            return mDialog;
        }
    }

    /**
     * The view fields are assigned in onCreate, so these setters need the dialog to have been
     * shown first.
     */
    public void setProgressBarShow(boolean isShow) {
        // true shows the bar and hides the confirm text; false does the reverse.
        mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mConfirmTv.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
