/*
 * Shows a full-width dialog pinned to the bottom of the screen, with two choice rows and a cancel
 * row whose texts come from the arguments bundle. newInstance packs the three strings under fixed
 * keys, and onInitArguments reads them back. onFindViews copies them into the views and attaches
 * the click handler. A tap on any row is reported to the OnSelectListener given through
 * setListener, and then the dialog closes.
 */
package com.dravaren.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravaren.common.base.BaseMvpDialogFragment;
import com.yizhuan.common.R;

public class BottomSelectorDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView firstTextView, secondTextView, cancelTextView;
    /**
     * Row texts read from the arguments. Any of them is null if the caller passed null.
     */
    private String firstText, secondText, cancelText;
    /**
     * Optional. When it is null, taps still close the dialog but report nothing.
     */
    private OnSelectListener listener;

    /**
     * The keys written here must match those read in onInitArguments. Passing the texts as
     * fragment arguments, not fields, lets the framework recreate the dialog with the same texts.
     */
    public static BottomSelectorDialog newInstance(String firstStr, String secondStr, String cancelStr) {
        BottomSelectorDialog bottomSelectorDialog = new BottomSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("firstStr", firstStr);
        bundle.putString("secondStr", secondStr);
        bundle.putString("cancel", cancelStr);
        bottomSelectorDialog.setArguments(bundle);
        return bottomSelectorDialog;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        firstText = bundle.getString("firstStr");
        secondText = bundle.getString("secondStr");
        cancelText = bundle.getString("cancel");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_bottom_selector;
    }

    @Override
    public void onFindViews() {
        firstTextView = mView.findViewById(R.id.text_first);
        secondTextView = mView.findViewById(R.id.text_second);
        cancelTextView = mView.findViewById(R.id.text_cancle);
        firstTextView.setText(firstText);
        secondTextView.setText(secondText);
        cancelTextView.setText(cancelText);
        // Only the first row is hidden when its text is null or empty, so passing an empty first
        // string gives a single-choice sheet. The second row stays visible even when blank.
        if (TextUtils.isEmpty(firstText)) {
            firstTextView.setVisibility(View.GONE);
        }
        firstTextView.setOnClickListener(this);
        secondTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            //去除黑色边框
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width plus bottom gravity pins the dialog along the bottom edge of the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by view id. Each branch calls the listener only if one is set.
        if (view.getId() == firstTextView.getId()) {
            if (listener != null) {
                listener.onFirst();
            }
        } else if (view.getId() == secondTextView.getId()) {
            if (listener != null) {
                listener.onSecond();
            }
        } else if (view.getId() == cancelTextView.getId()) {
            if (listener != null) {
                listener.onCancle();
            }
        }
        // Runs after every click, so the listener is called first and the dialog then closes
        // whichever row was tapped.
        dismiss();
    }

    @Override
    public void initiate() {

    }

    @Override
    public void onSetListener() {

    }


    public interface OnSelectListener {
        void onFirst();

        void onSecond();

        void onCancle();
    }

    /**
     * The listener is not kept in the arguments bundle, so a dialog recreated by the framework has
     * none until this is called again.
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
