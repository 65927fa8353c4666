/*
 * Plays one video from the videoUrl intent extra in a VideoView and shows a loading image until
 * the player is prepared. Playback starts in onPrepared, completion calls resume, and errors show
 * a toast. A tap anywhere on the content layout closes the screen, and onDestroy stops playback.
 */
package com.welnetro.dynamic.view.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welnetro.dynamic.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.utils.ImageLoader;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends BaseMvpActivity {
    private View contentLayout;
    private VideoView videoView;
    private ImageView stopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initViews();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        videoView = (VideoView) findViewById(R.id.video_view);
        stopView = (ImageView) findViewById(R.id.stop_view);
        ImageView loadingView = findViewById(R.id.iv_loading);
        ImageLoader.loadResourceImage(context, R.drawable.loading, loadingView);

        String videoUrl = getIntent().getStringExtra("videoUrl");
        videoView.setVideoPath(videoUrl);
        // 设置播放加载完成以后播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the player is prepared; the loading image is then
                // cleared and hidden.
                videoView.start();
                loadingView.setImageDrawable(null);
                loadingView.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // resume reopens the video, so it is prepared again and onPrepared starts it once
                // more.
                videoView.resume();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
                toast("文件已过期或已被清理");
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Every info event is reported as handled, and nothing else is done with it.
                return true;
            }
        });

        contentLayout.setOnClickListener(this::onContentClick);
    }

    private void onContentClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player when the screen is destroyed.
        videoView.stopPlayback();
        videoView.suspend();
    }
}
