/*
 * Bottom action sheet for acting on another user: block, report, remove messages, open the
 * personal center, or cancel. Each choice is forwarded to the OnDialogItemClickListener, if one is
 * set, and then the sheet closes. show and dismiss use fragment operations that tolerate state
 * loss, so both work after the activity has saved its state.
 */
package com.netease.nim.uikit.expand.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.nim.uikit.R;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class PullBlackDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional, and set through setOnDialogItemClickListener before showing; if it is null, taps
     * only close the sheet.
     */
    private OnDialogItemClickListener onDialogItemClickListener;
    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        if (window != null) {
            // The window is transparent, full screen width and at the bottom; its height is left
            // at the window default.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.getScreenWidth(getContext());
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pull_black, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    /**
     * All five items share one click handler; cancel has no branch in onClick, so it only
     * dismisses.
     */
    private void initView(View view) {
        view.findViewById(R.id.tv_pull_black).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_report).setOnClickListener(this);
        view.findViewById(R.id.tv_remove_messages).setOnClickListener(this);
        view.findViewById(R.id.tv_person_center).setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained with show.
     */
    public PullBlackDialog setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        this.onDialogItemClickListener = onDialogItemClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pull_black) {
            if (onDialogItemClickListener != null) {
                onDialogItemClickListener.onBlack();
            }
        } else if (v.getId() == R.id.tv_report) {
            if (onDialogItemClickListener != null) {
                onDialogItemClickListener.report();
            }
        } else if (v.getId() == R.id.tv_remove_messages) {
            if (onDialogItemClickListener != null) {
                onDialogItemClickListener.deleteMessages();
            }
        } else if (v.getId() == R.id.tv_person_center) {
            if (onDialogItemClickListener != null) {
                onDialogItemClickListener.toPersonCenter();
            }
        }
        // Runs after every branch, so the sheet closes whatever was tapped, cancel included.
        dismiss();
    }

    /**
     * Adds the fragment with tag s. commitAllowingStateLoss avoids the exception thrown after
     * onSaveInstanceState, but the addition may be lost if the activity is restored.
     */
    public void show(FragmentActivity activity, String s) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, s);
        ft.commitAllowingStateLoss();
    }


    @Override
    public void dismiss() {
        // Overridden so both the item clicks and outside callers can dismiss without throwing
        // after the state is saved.
        super.dismissAllowingStateLoss();
    }

    public interface OnDialogItemClickListener {
        void onBlack();

        void deleteMessages();

        void toPersonCenter();

        void report();
    }
}
