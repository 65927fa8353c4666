/*
 * Takes a still photo from an on-screen camera preview, saves it as a JPEG in the app's files
 * directory, and passes its path to the presenter for upload and verification. The thumbnail and
 * video id sent with it come from the launching intent. A tap on the start button goes through
 * startCapture, which lets only one capture run at a time, and then to the picture callback, which
 * saves the photo before uploading. The presenter answers through showCertificationResult or
 * onCertificationSkipped. The result dialog's confirm button sets the user's certified value to 3
 * in either outcome and returns to the main activity.
 */
package com.welnetro.video_card_list.view.activity;

import android.hardware.Camera;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.common.utils.StorageUtils;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.presenter.RealPersonAuthenticationPresenter;
import com.welnetro.video_card_list.view.RealPersonAuthView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.widget.CameraView;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实人认证页面
 */
@CreatePresenter(RealPersonAuthenticationPresenter.class)
public class RealPersonAuthenticationActivity extends BaseMvpActivity<RealPersonAuthView,RealPersonAuthenticationPresenter>
        implements View.OnClickListener ,RealPersonAuthView{


    private CameraView cameraView;

    /*
    提交认证
     */
    private TextView startButton;

    private CardView cardView;
    private String picturePath;

    /**
     * True while no capture is running. startCapture clears it, and only the picture callback sets
     * it back, after the save.
     */
    private boolean canCapture = true;
    private String thumbnail;
    /**
     * Read from the "video_id" extra, and 0 when that extra is missing. It is sent unchanged with
     * the upload.
     */
    private long videoId;

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Preview stops as soon as the JPEG bytes arrive, and nothing in this class starts it
            // again.
            cameraView.stopPreview();

            saveImage(data);
            // Reopened whether or not the save worked, so the user can tap again to retry.
            canCapture = true;

            // saveImage sets picturePath to null when the write fails, so a failed save shows an
            // error toast instead of uploading a path with no file.
            if (picturePath != null) {
                getMvpPresenter().uploadAndVerify(thumbnail,picturePath,videoId);
            } else {
                toast(R.string.net_error);
            }

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_person_authentication);
        thumbnail = getIntent().getStringExtra("thumbnail");
        videoId = getIntent().getLongExtra("video_id",0);
        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle("实人认证");
        startButton = (TextView) findViewById(R.id.tv_start);
        startButton.setOnClickListener(this);

        cardView = (CardView)findViewById(R.id.card_view);
        cameraView = (CameraView)findViewById(R.id.camera_view);
    }


    @Override
    public void onClick(View v) {
        // Only startButton registers this listener, so every click here is a capture request.
        startCapture();
    }

    public void startCapture(){
        if (!canCapture)
            return;
        canCapture = false;
        // Posting runs takePicture from the view's message queue, and the view's width and height
        // are read only when it runs.
        cameraView.post(()->{
            takePicture();
        });
    }

    private void takePicture() {
        cameraView.takePicture(cameraView.getWidth(),cameraView.getHeight(),pictureCallback);
    }


    /**
     * Writes the JPEG bytes to files/picture/<current millis>.jpg, creating the folder first.
     * picturePath is assigned before the write; when writing throws, the partial file is removed
     * and picturePath is cleared to null.
     */
    public void saveImage(byte[] data) {
        File root = new File(StorageUtils.getFilesDirectory(BasicConfig.INSTANCE.getAppContext()) + "/picture");
        FileOutputStream stream = null;
        if (!root.exists()){
            root.mkdirs();
        }
        picturePath = root.getAbsolutePath() + "/" +System.currentTimeMillis() + ".jpg";
        try {
            stream = new FileOutputStream(picturePath);
            BufferedOutputStream bos = new BufferedOutputStream(stream);
            bos.write(data, 0, data.length);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            new File(picturePath).delete();
            picturePath = null;
        } finally {
            // Only the underlying file stream is closed here. The buffered wrapper was already
            // flushed inside the try.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showCertificationResult(Boolean aBoolean) {
        baiduEvent("Real_Certificationok_eject");
        // All four texts depend on the result, in this order: title, message, cancel label (null
        // on success), and confirm label.
        CommonConfirmDialog.newInstance(getString(aBoolean?R.string.verified:R.string.verification_failed),
                getString(aBoolean?R.string.certification_success:R.string.certification_failed),
                aBoolean?null: getString(R.string.try_again),
                aBoolean?getString(R.string.get_started1): getString(R.string.apply)).setListener
                (new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        try {
                            // The main activity is looked up by class name at runtime. If it can't
                            // be found, the exception is only printed, returnTo is never reached,
                            // and the user stays on this screen.
                            UserSession.getInstance().getUser().setCertified(3);
                            ActivityStack.getInstance().returnTo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(this,null);
    }

    @Override
    public void onCertificationSkipped() {
        // Only records a named event. The screen does not change.
        baiduEvent("Real_Certificationno_eject");

    }

}
