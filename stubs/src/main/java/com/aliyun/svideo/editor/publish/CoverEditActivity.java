/*
 * Stand-in for the Aliyun short-video demo's cover editor: shows the video's first frame (black
 * when the decoder gives none) and, on "完成", saves it as the cover and returns its path in the
 * "thumbnail" extra. It reads the video from "vidseo_path"; "type" and "video_id" say who asked.
 */
package com.aliyun.svideo.editor.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverEditActivity extends Activity {

    private Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = firstFrame(getIntent().getStringExtra("vidseo_path"));
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(frame);
        preview.setBackgroundColor(Color.BLACK);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> save());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                return frame;
            }
        } catch (RuntimeException e) {
            // No frame to read: a black cover.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // Nothing held.
            }
        }
        Bitmap black = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        return black;
    }

    private void save() {
        File cover = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("thumbnail", cover.getAbsolutePath()));
        finish();
    }
}
