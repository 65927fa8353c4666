/*
 * Stand-in for the Aliyun short-video demo's media import screen: a gallery of the phone's
 * pictures and videos; the items picked (a picture as a 3000 ms clip) are transcoded when "下一步"
 * is tapped and opened in the app's editor (EditorVideoActivity) with the edit settings, and with
 * "type" and "videoId" when given.
 */
package com.aliyun.svideo.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.media.GalleryDirChooser;
import com.aliyun.svideo.media.GalleryMediaChooser;
import com.aliyun.svideo.media.MediaStorage;
import com.aliyun.svideo.media.ThumbnailGenerator;

import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends Activity {

    private static final String EDITOR = "com.aliyun.svideo.editor.editor.EditorVideoActivity";
    /**
     * The clip length of a picture, as the app's own picker (ChoosePictureActivity) gives it.
     */
    private static final int PICTURE_DURATION = 3000;

    private AlivcSvideoEditParam param;
    private Transcoder transcoder;

    public static void startImport(Activity activity, AlivcSvideoEditParam param) {
        activity.startActivity(new Intent(activity, MediaActivity.class).putExtra("param", param));
    }

    /**
     * type and videoId go on to the editor; status is the caller's own mark, kept with them.
     */
    public static void startImport(Activity activity, AlivcSvideoEditParam param, int type, long videoId, int status) {
        activity.startActivity(new Intent(activity, MediaActivity.class).putExtra("param", param)
                .putExtra("type", type).putExtra("videoId", videoId).putExtra("status", status));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (AlivcSvideoEditParam) getIntent().getSerializableExtra("param");
        TextView folders = new TextView(this);
        folders.setText("相册");
        TextView next = new TextView(this);
        next.setText("下一步");
        next.setOnClickListener(v -> {
            if (transcoder.getVideoCount() > 0) {
                transcoder.transcode(param.getVideoQuality(), param.getCropMode());
            }
        });
        RecyclerView list = new RecyclerView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(folders);
        root.addView(next);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        transcoder = new Transcoder();
        transcoder.init(this);
        transcoder.setTransCallback(new Transcoder.TransCallback() {
            @Override
            public void onError(Throwable e, int errorCode) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(List<MediaInfo> clips) {
                runOnUiThread(() -> openEditor(clips));
            }

            @Override
            public void onCancelComplete() {
            }
        });
        MediaStorage storage = new MediaStorage(this, new JSONSupportImpl());
        ThumbnailGenerator thumbnails = new ThumbnailGenerator(this);
        new GalleryMediaChooser(list, new GalleryDirChooser(this, folders, thumbnails, storage), storage, thumbnails, true);
        storage.setOnCurrentMediaInfoChangeListener((info, adapter, position) -> {
            if (info.mimeType.startsWith("image")) {
                info.duration = PICTURE_DURATION;
            }
            transcoder.addMedia(info);
        });
        try {
            storage.startFetchmedias();
        } catch (SecurityException e) {
            finish();
        }
    }

    private void openEditor(List<MediaInfo> clips) {
        Intent editor = new Intent().setClassName(this, EDITOR)
                .putExtra("video_param", param.generateVideoParam())
                .putParcelableArrayListExtra("key_media_info", new ArrayList<>(clips));
        if (getIntent().hasExtra("type")) {
            editor.putExtra("type", getIntent().getIntExtra("type", 1))
                    .putExtra("videoId", getIntent().getLongExtra("videoId", 0));
        }
        startActivity(editor);
        finish();
    }
}
