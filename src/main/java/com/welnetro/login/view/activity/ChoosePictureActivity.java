/*
 * Lets the user pick a local image or video once storage permission is granted. The picked item is
 * handed to a Transcoder, and the editor opens when transcoding completes. onCreate requests
 * permission. The grant callback shows a one-time tips dialog, builds the edit parameters from
 * intent extras, and sets up the media gallery. A gallery tap fills a shared MediaInfo with the
 * picked item's details, adds it to the Transcoder, and, when it has videos and no dialog is
 * showing, starts transcoding under a cancelable progress dialog. The Transcoder callbacks close
 * the dialog and either toast an error or start EditorVideoFirstRegisterActivity.
 */
package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aliyun.common.utils.ToastUtil;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.widget.ProgressDialog;
import com.aliyun.svideo.editor.Transcoder;
import com.aliyun.svideo.editor.editor.EditorVideoFirstRegisterActivity;
import com.aliyun.svideo.media.FixedToastUtils;
import com.aliyun.svideo.media.GalleryAdapter;
import com.aliyun.svideo.media.GalleryDirChooser;
import com.aliyun.svideo.media.GalleryMediaChooser;
import com.aliyun.svideo.media.MediaStorage;
import com.aliyun.svideo.media.ThumbnailGenerator;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.video.common.utils.FastClickUtil;
import com.aliyun.video.common.utils.ToastUtils;
import com.duanqu.transcode.NativeParser;
import com.welnetro.login.R;
import com.welnetro.login.widget.ChoosePictureTipsDialog;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地选择视频的activity
 */
public class ChoosePictureActivity extends BaseMvpActivity implements View.OnClickListener {

    private static final String TAG = "ChoosePictureActivity";
    private RecyclerView recyclerView;
    private Transcoder transcoder;
    private AlivcSvideoEditParam editParam;
    private ProgressDialog progressDialog;
    private MediaStorage storage;
    /**
     * Stays at 11 here, so GalleryMediaChooser receives true and the storage sort mode is set to
     * 1.
     */
    private int chooseMode = 11;//选取模式
    private final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_picture);
        initStatusBar();
        findViewById(R.id.activity_choose_picture_black_iv).setOnClickListener(this);
        // All three steps run only after both permissions are granted, and their order matters.
        // showPermissionTips also looks up recyclerView, which initMediaGallery passes to
        // GalleryMediaChooser.
        checkPermission(new PermissionActivity.PermissionResultListener() {
            @Override
            public void onGranted() {
                showPermissionTips();
                initEditParam();
                initMediaGallery();
            }
        }, R.string.ask_again, permissions);
    }

    private void initEditParam() {
        // The extra keys match the ones written by start(). Values missing from the intent fall
        // back to the defaults given here.
        int ratio = getIntent().getIntExtra("video_ratio", 0);
        int resolution = getIntent().getIntExtra("video_RESOLUTION", 2);
        boolean hasTailAnimation = getIntent().getBooleanExtra("tail_animation", false);
        String entrance = getIntent().getStringExtra("entrance");
        VideoDisplayMode cropModes = (VideoDisplayMode) getIntent().getSerializableExtra("crop_mode");
        // A missing crop mode falls back to FILL. Quality and codec fall back to SSD and
        // H264_HARDWARE below.
        cropModes = cropModes == null ? VideoDisplayMode.FILL : cropModes;
        int frameRate = getIntent().getIntExtra("video_framerate", 25);
        int gop = getIntent().getIntExtra("video_gop", 125);
        int bitrate = getIntent().getIntExtra("video_bitrate", 0);
        VideoQuality videoQuality = (VideoQuality) getIntent().getSerializableExtra("video_quality");
        VideoCodecs videoCodecs = (VideoCodecs) getIntent().getSerializableExtra("video_codexc");
        videoQuality = videoQuality == null ? VideoQuality.SSD : videoQuality;
        videoCodecs = videoCodecs == null ? VideoCodecs.H264_HARDWARE : videoCodecs;

        editParam = new AlivcSvideoEditParam.Build()
                .setRatio(ratio)
                .setResolutionMode(resolution)
                .setHasTailAnimation(hasTailAnimation)
                .setEntrance(entrance)
                .setCropMode(cropModes)
                .setFrameRate(frameRate)
                .setGop(gop)
                .setBitrate(bitrate)
                .setVideoQuality(videoQuality)
                .setVideoCodec(videoCodecs)
                .build();
    }

    private void showPermissionTips() {
        // 显示选择图片的提示
        final ChoosePictureTipsDialog dialog = new ChoosePictureTipsDialog(this, R.style.dialog);
        // Confirming stores the shown flag, so later visits skip this dialog.
        dialog.setOnConfirmListener(new ChoosePictureTipsDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                PreferenceCache.setPictureTipsShown(true);
            }
        });
        // 记录了已显示过, 则不显示
        if(!PreferenceCache.isPictureTipsShown()) {
            // The dialog cannot be cancelled, so confirming is the only way to close it and record
            // the flag.
            dialog.setCancelable(false);
            dialog.show();
        }
        // recyclerView is assigned here instead of in onCreate, so it must run before
        // initMediaGallery uses it.
        recyclerView = findViewById(R.id.activity_choose_picture_rv);
    }

    private void initMediaGallery() {
        transcoder = new Transcoder();
        transcoder.init(this);//初始化转码服务
        transcoder.setTransCallback(new Transcoder.TransCallback() {
            @Override
            public void onError(Throwable e, final int errorCode) {
                // The dialog and toasts are handled inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // -100003 shows the unsupported-audio message. Every other code, -100002
                        // included, shows the crop-error message.
                        switch (errorCode) {
                            case -100003:
                                ToastUtil.showToast(ChoosePictureActivity.this, com.aliyun.svideo.editor.R.string.alivc_not_supported_audio);
                                break;
                            case -100002:
                                ToastUtil.showToast(ChoosePictureActivity.this, com.aliyun.svideo.editor.R.string.alivc_crop_error);
                                break;
                            default:
                                ToastUtil.showToast(ChoosePictureActivity.this, com.aliyun.svideo.editor.R.string.alivc_crop_error);
                                break;
                        }

                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onComplete(List<MediaInfo> list) {
                Log.d("TRANCODE", "ONCOMPLETED, dialog : " + (progressDialog == null));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the video parameters generated from editParam and the completed
                        // media list to the editor. The list is cast to ArrayList for the extra.
                        startActivity(new Intent(context, EditorVideoFirstRegisterActivity.class)
                                .putExtra("video_param", editParam.generateVideoParam())
                                .putExtra("key_media_info", (ArrayList) list));
                    }
                });
            }

            @Override
            public void onCancelComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        storage = new MediaStorage(this, new JSONSupportImpl());
        List<MediaInfo> medias = storage.getMedias();
        // Resets the select marker on every stored media item before the gallery is built. An
        // empty or null list is skipped.
        if (medias != null && medias.size() > 0) {
            int len = medias.size();
            for(int i = 0; i < len; i++){
                 medias.get(i).setShowSelect(false);
                Log.d("====", "" + medias.get(i).isShowSelect());
            }
        }
        ThumbnailGenerator thumbnailGenerator = new ThumbnailGenerator(this);
        GalleryDirChooser chooser = new GalleryDirChooser(this, findViewById(R.id.activity_choose_picture_selector_iv), thumbnailGenerator, storage);
        new GalleryMediaChooser(recyclerView, chooser, storage, thumbnailGenerator,(chooseMode == 11));
        storage.setSortMode(chooseMode == 11 ? 1 : 0);
        // Only a SecurityException from starting the fetch is caught. It shows a toast and leaves
        // the gallery empty.
        try {
            storage.startFetchmedias();
        } catch (SecurityException e) {
            FixedToastUtils.show(this, "没有权限");
        }

        // A single MediaInfo instance is filled in and handed to addMedia on every tap, so each
        // selection overwrites the previous field values.
        final MediaInfo editInfo = new MediaInfo();
        storage.setOnCurrentMediaInfoChangeListener(new MediaStorage.OnCurrentMediaInfoChange() {
            @Override
            public void onCurrentMediaInfoChanged(final MediaInfo mediaInfo, GalleryAdapter adapter, int position) {
                Log.e(TAG, "log_editor_video_path : " + mediaInfo.filePath);
                // A rapid second tap neither changes the media nor queues it again.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                editInfo.addTime = mediaInfo.addTime;
                editInfo.mimeType = mediaInfo.mimeType;
                // Non-GIF images (extension checked in both cases) are given a fixed duration of
                // 3000. GIFs are opened with NativeParser.
                if (mediaInfo.mimeType.startsWith("image")) {
                    if (!mediaInfo.filePath.endsWith("gif") && !mediaInfo.filePath.endsWith("GIF")) {
                        //如果是图片,就将duration设置成3000
                        editInfo.duration = 3000;
                    } else {
                        //如果是gif,读取帧数, 多帧的gif按视频处理
                        NativeParser parser = new NativeParser();
                        parser.init(mediaInfo.filePath);
                        int frameSize = 0;
                        try {
                            // If parsing fails, the parser is released, an error toast is shown,
                            // and the handler returns before addMedia. The item is not queued.
                            frameSize = Integer.parseInt(parser.getValue(4));
                        } catch (Exception e) {
                            parser.release();
                            parser.dispose();
                            ToastUtils.show(ChoosePictureActivity.this, com.aliyun.svideo.editor.R.string.play_video_error);
                            return;
                        }

                        // A GIF with more than one frame is relabelled as video, and the parser
                        // value is divided by 1000, so 4000000 becomes 4000. A single-frame GIF
                        // gets 3000, like a still image.
                        if (frameSize > 1) {
                            editInfo.mimeType = "video";
                            editInfo.duration = Integer.parseInt(parser.getValue(3)) / 1000;
                        } else {
                            editInfo.duration = 3000;
                        }
                        parser.release();
                        parser.dispose();
                    }
                } else {
                    // Items that are not images keep the duration reported by the gallery.
                    editInfo.duration = mediaInfo.duration;
                }

                editInfo.filePath = mediaInfo.filePath;
                editInfo.id = mediaInfo.id;
                editInfo.isSquare = mediaInfo.isSquare;
                editInfo.thumbnailPath = mediaInfo.thumbnailPath;
                editInfo.title = mediaInfo.title;
                editInfo.type = mediaInfo.type;
                transcoder.addMedia(editInfo);

                // Transcoding starts only when the transcoder holds at least one video and no
                // progress dialog is showing. Taps made while the dialog is up only add media.
                int videoCount = transcoder.getVideoCount();
                if (videoCount > 0
                        && (progressDialog == null || !progressDialog.isShowing())) {
                    progressDialog = ProgressDialog.show(ChoosePictureActivity.this,
                            null, getResources().getString(com.aliyun.svideo.editor.R.string.wait));
                    // Back can cancel the dialog but a touch outside cannot. Cancelling calls
                    // transcoder.cancel.
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            transcoder.cancel();
                        }
                    });

                    // With exactly one original video, its duration is set to 10 * 1000 = 10000
                    // before transcoding.
                    if (videoCount == 1) {
                        MediaInfo info = (MediaInfo) transcoder.getOriginalVideos().get(0);
                        info.duration = 10 * 1000;
                    }

                    transcoder.transcode(editParam.getVideoQuality(), editParam.getCropMode());
                }
            }
        });
    }

    /**
     * Writes the extras that initEditParam reads back. The entrance value is always svideo,
     * whatever editParam holds.
     */
    public static void start(Context context, AlivcSvideoEditParam editParam) {
        Intent intent = new Intent(context, ChoosePictureActivity.class);
        intent.putExtra("video_bitrate", editParam.getBitrate());
        intent.putExtra("video_framerate", editParam.getFrameRate());
        intent.putExtra("video_gop", editParam.getGop());
        intent.putExtra("video_ratio", editParam.getRatio());
        intent.putExtra("video_quality", editParam.getVideoQuality());
        intent.putExtra("video_RESOLUTION", editParam.getResolutionMode());
        intent.putExtra("crop_mode", editParam.getCropMode());
        intent.putExtra("tail_animation", editParam.isHasTailAnimation());
        intent.putExtra("entrance", "svideo");
        intent.putExtra("video_codexc", editParam.getVideoCodec());
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_choose_picture_black_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are created only after permission is granted, hence the null checks. The
        // media fetch is cancelled and the transcoder released.
        super.onDestroy();
        if (storage != null) {
            storage.cancelTask();
        }
        if (transcoder != null) {
            transcoder.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the field means the next qualifying tap opens a new dialog and starts
        // transcoding again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
