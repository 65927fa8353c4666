/*
 * A screen the user cannot leave with the back key: it shows the upload_photo_title title with no
 * left title-bar image, wires its submit button to onClick, and answers the back key with a toast
 * instead of closing.
 */
package com.welnetro.login.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnetro.login.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.widget.TitleBar;

@Deprecated
public class FirstUploadVideoActivity extends BaseMvpActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_upload_video);
        initViews();
    }

    private void initViews() {
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.upload_photo_title);
        mTitleBar.setLeftImageResource(0);

        TextView uploadVideoSubmitTv = findViewById(R.id.personal_information_upload_video_submit_tv);
        uploadVideoSubmitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_information_upload_video_submit_tv) {
            //提交按钮目前无操作
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would close the activity; all other keys are dispatched as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            toast(R.string.upload_video_toast);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
