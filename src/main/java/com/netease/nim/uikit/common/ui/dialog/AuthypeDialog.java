/*
 * Shows a centered dialog of fixed width with a commit text and a cancel icon. Each tap is
 * forwarded to an optional listener, and then the dialog closes. getRootLayoutId chooses the
 * layout and onFindViews makes this class the click handler for both views. onStart sizes the
 * window once it exists.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class AuthypeDialog extends BaseMvpDialogFragment implements View.OnClickListener {
    private TextView mTvCommit;
    private ImageView mIvCancle;
    /**
     * Optional; while it is null, taps only close the dialog.
     */
    private OnDialogClickListener onDialogClickListener;

    /**
     * Builds a new dialog on every call, so the listener has to be set on the returned instance.
     */
    public static AuthypeDialog getInstance() {
        return new AuthypeDialog();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background lets the layout's own shape show instead of the default
            // window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Converts 250 dp to pixels for the screen density, so at density 2.0 the width is 500
            // px.
            params.width = DensityUtils.dp2px(mContext, 250.0F);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_authype;
    }

    @Override
    public void initiate() {

    }

    @Override
    public void onFindViews() {
        mTvCommit = (TextView) mView.findViewById(R.id.tv_commit);
        mIvCancle = (ImageView) mView.findViewById(R.id.ic_cancle);
        mTvCommit.setOnClickListener(this);
        mIvCancle.setOnClickListener(this);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id, so one handler serves both views.
        if (view.getId() == R.id.tv_commit) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onGoAuthypeClick();
            }
        } else
            if (view.getId() == R.id.ic_cancle) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancle();
                }
            }
        // Runs after any click, so the dialog closes even when no listener is set.
        dismiss();

    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {

        void onCancle();

        void onGoAuthypeClick();
    }

}
