/*
 * Shows upload progress as a percentage label and a progress bar in a 300dp centered window. Back
 * press and outside touches cannot dismiss it. Its cancel view only forwards the click to the
 * listener given through setCancelListener, so the caller decides when to dismiss.
 */
package com.dravaren.common.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class UploadProgressDialog extends BaseMvpDialogFragment {

    private TextView progressText;
    private ProgressBar progressBar;
    private View cancelView;
    private View.OnClickListener cancelListener;


    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_common_progress;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.dip2px(mContext, 300);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onFindViews() {
        progressText = mView.findViewById(R.id.tv_upload);
        progressBar = mView.findViewById(R.id.pb_upload);

        cancelView = mView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void onSetListener() {
        cancelView.setOnClickListener(v -> onCancelClicked(v));
    }

    /**
     * Without a listener, tapping cancel does nothing.
     */
    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
    }

    @Override
    public void initiate() {
        setCancelable(false);
    }

    /**
     * Can be set before or after the views exist, since the click reads this field at tap time.
     */
    public UploadProgressDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Needs the views from onFindViews. For example, 42 shows "上传中42%" (%% gives a literal percent
     * sign) and sets the bar to 42.
     */
    public void setProgress(int progress) {
        progressText.setText(String.format("上传中%s%%", progress));
        progressBar.setProgress(progress);
    }

}
