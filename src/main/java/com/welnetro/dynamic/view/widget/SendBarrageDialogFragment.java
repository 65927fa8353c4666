/*
 * Opens from newInstance with the video id and position stored in its arguments, which
 * onInitArguments reads back. The presenter does the sending: a tap on send passes it the text,
 * video id and saved position, and it answers through showSendResult on success or showMessage
 * otherwise. The host hears about the dialog only through the listener set with
 * setOnBarrageSendListener: a pause from initiate, the sent danmaku, then a resume from onDismiss.
 */
package com.welnetro.dynamic.view.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.presenter.SendBarrageDialogPresenter;
import com.welnetro.dynamic.view.BarrageSendView;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.SafeTextInputFilter;

/**
 * The danmaku input of the full-screen player: sends a danmaku at the position the video had when
 * the dialog opened. The player pauses while it shows (state 1), resumes when it closes (state 2)
 * and shows a sent danmaku at once (state 3).
 */
@CreatePresenter(SendBarrageDialogPresenter.class)
public class SendBarrageDialogFragment extends BaseMvpDialogFragment<BarrageSendView, SendBarrageDialogPresenter>
        implements BarrageSendView, View.OnClickListener {

    public static final int STATE_PAUSE = 1;
    public static final int STATE_RESUME = 2;
    public static final int STATE_SENT = 3;

    private long videoId;
    /**
     * Taken from the arguments at creation and never updated, so every danmaku sent from one
     * dialog carries the same position.
     */
    private int position;
    private EditText inputText;
    private TextView sendButton;
    private OnBarrageSendListener sendListener;

    /**
     * @param position the video position in whole seconds
     */
    public static SendBarrageDialogFragment newInstance(long videoId, int position) {
        SendBarrageDialogFragment fragment = new SendBarrageDialogFragment();
        // Values go in the arguments rather than fields, so they survive the framework recreating
        // the fragment.
        Bundle bundle = new Bundle();
        bundle.putLong("videoId", videoId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        videoId = arguments.getLong("videoId");
        position = arguments.getInt("position");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A bar along the bottom, over the video.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // Shows the keyboard with the dialog, so typing can start without tapping the field
            // first.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_send_barrage;
    }

    @Override
    public void onFindViews() {
        inputText = mView.findViewById(R.id.et_barrage);
        sendButton = mView.findViewById(R.id.tv_send_barrage);
        inputText.setFilters(new InputFilter[]{new SafeTextInputFilter(99, 100)});
    }

    @Override
    public void onSetListener() {
        sendButton.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        // The listener hears the pause before anything can be typed; onDismiss later sends the
        // matching resume.
        notifyState(STATE_PAUSE, null);
        inputText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Blank text and fast repeat taps send nothing.
        String content = inputText.getText().toString().trim();
        if (v.getId() == R.id.tv_send_barrage && !TextUtils.isEmpty(content) && !ClickUtils.isFastClick()) {
            getMvpPresenter().sendBarrage(videoId, content, position);
        }
    }

    @Override
    public void showSendResult(BarrageSendBean barrageSendBean) {
        toast("弹幕发送成功");
        // The listener gets the server's copy before the dialog closes, so after a send the host
        // sees state 3 and then state 2 from onDismiss.
        notifyState(STATE_SENT, barrageSendBean);
        inputText.setText("");
        // Hides the keyboard before dismiss, so it does not stay up over the player.
        hideIME(inputText);
        dismiss();
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every close, whether after a send, a back press or a cancel, so each pause from
        // initiate is matched by one resume.
        notifyState(STATE_RESUME, null);
    }

    private void notifyState(int state, BarrageSendBean bean) {
        // With no listener, the states are dropped; sending still works.
        if (sendListener != null) {
            sendListener.onResult(state, bean);
        }
    }

    public void setOnBarrageSendListener(OnBarrageSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * state: 1 pause the video, 2 resume it, 3 a danmaku was sent (barrage is the server's copy).
     */
    public interface OnBarrageSendListener {
        void onResult(int state, BarrageSendBean barrage);
    }
}
