/*
 * Asks for camera, microphone and storage permissions, then opens the video recorder and closes
 * itself. The close button just finishes. The allow button passes openRecorder to the base class's
 * checkPermission, together with the permission list and the ask_again message.
 */
package com.welnetro.video_card_list.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.welnetro.video_card_list.R;
import com.dravaren.common.base.BaseMvpActivity;

public class VideoPermissionActivity extends BaseMvpActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView allowButton;
    /**
     * Passed as a whole to checkPermission, so the recorder waits on all four permissions
     * together.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_permission);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView)findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        allowButton = (TextView)findViewById(R.id.tv_allow);
        allowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            finish();
        } else if (i == R.id.tv_allow) {
            // openRecorder runs only through this callback, never straight from the click.
            checkPermission(() -> {
                openRecorder();
            }, R.string.ask_again, permissions);
        }
    }

    private void openRecorder(){
        //进入录制页面
        AlivcSvideoRecordActivity.startRecord(this, new AliyunSnapVideoParam.Builder()
                        .setRatioMode(2)
                        .setCropMode(VideoDisplayMode.FILL)
                        .setVideoQuality(VideoQuality.SSD)
                        .setResolutionMode(3)
                        .build(),
                "community");
        // Finishing after the recorder starts removes this screen from the back stack, so going
        // back from the recorder does not return here.
        finish();
    }
}
