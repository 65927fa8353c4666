/*
 * Shows a centered dialog with an image loaded from a bundled drawable and a single button that
 * closes it. getInstance returns a new instance with no arguments, and nothing in the dialog reads
 * any.
 */
package com.netease.nim.uikit.expand.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

/**
 * @Description: 女性特权Dialog
 */
public class FemalePrivilegDialog extends BaseMvpDialogFragment implements View.OnClickListener{
    private ImageView mIvGif;
    private TextView mTvCommit;

    public static FemalePrivilegDialog getInstance() {
        return new FemalePrivilegDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Only the width (250dp converted to pixels) and the gravity are changed; the height
            // keeps the window's existing value.
            ViewGroup.LayoutParams params = win.getAttributes();
            WindowManager.LayoutParams attributes = win.getAttributes();
            params.width = DensityUtils.dp2px(mContext,250);
            attributes.gravity= Gravity.CENTER;
            win.setAttributes((WindowManager.LayoutParams) params);
        }
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_femaleprivileg;
    }

    @Override
    public void onFindViews() {
        mIvGif = mView.findViewById(R.id.iv_gif);
        // The image comes from a drawable resource rather than a URL, through the same ImageLoader
        // used for remote images.
        ImageLoader.loadResourceImage(getContext(), R.drawable.ladies_first, mIvGif);
        mTvCommit = mView.findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
    }

    @Override
    public void initiate() {
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any clicked view; only the commit button registers this listener here.
        dismiss();
    }
}
