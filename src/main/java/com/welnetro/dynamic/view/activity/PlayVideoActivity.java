/*
 * Shows a full-screen player for one video URL passed in the launching intent. onCreate builds a
 * player view holding a TextureView and a play icon, puts it in the content layout and starts
 * playback. The TextureView's surface goes to the player once it becomes available. The paused
 * flag, set in onPause and cleared in onResume, decides whether play starts at once or waits
 * through pendingPlay until onResume. A confirmed single tap on the player view closes the screen,
 * and onDestroy detaches the view and releases the player.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.welnetro.dynamic.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.player.AlivcQuickPlayer;
import com.dravaren.common.player.VideoSource;

/**
 * 视频播放
 */
public class PlayVideoActivity extends BaseMvpActivity {
    private AlivcQuickPlayer player;
    private View playerView;
    private ImageView playIcon;
    private VideoInfo.VideosBean video;
    private boolean ended;
    private boolean paused;
    private boolean pendingPlay;
    private TextureView textureView;
    private GestureDetector gestureDetector;
    private ConstraintLayout contentLayout;

    /**
     * The URL travels under the "videoUrl" extra, the key onCreate reads; without that extra the
     * VideosBean gets a null URL.
     */
    public static void start(Context context, String videoUrl){
        context.startActivity(new Intent(context, PlayVideoActivity.class).putExtra("videoUrl", videoUrl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // setupPlayer must run before play, which uses playerView, playIcon and player;
        // contentLayout must also be looked up first because play adds the view to it.
        setupPlayer();
        contentLayout = findViewById(R.id.cl_content);
        video = new VideoInfo.VideosBean();
        video.setUrl(videoUrl);
        play(video);
    }

    private void setupPlayer(){
        playerView = View.inflate(context, R.layout.layout_player_view, null);
        textureView = playerView.findViewById(R.id.video_textureview);
        playIcon = playerView.findViewById(R.id.iv_play_icon);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            // Returning true from onDown lets the detector keep receiving the rest of the gesture;
            // otherwise onSingleTapConfirmed would never fire.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }
        });
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The surface only becomes available after the view is attached, and by then
                // player has been assigned at the end of setupPlayer.
                player.setSurfaceTexture(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                surfaceTexture.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        player = new AlivcQuickPlayer(context);
        player.setDisplayMode(1);
    }

    public void play(VideoSource info){
        playIcon.setVisibility(View.GONE);
        ended = false;
        // Detaching first avoids the exception addView throws for a child that already has a
        // parent; only a ConstraintLayout parent is detached.
        ViewParent parent = playerView.getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            ((ViewGroup) parent).removeView(playerView);
        }
        // Index 0 puts the player view behind the content layout's other children.
        contentLayout.addView(playerView, 0);
        // Straight after onCreate paused is still false, so the first call plays at once.
        if (!paused) {
            player.play(info);
        } else {
            pendingPlay = true;//onResume后继续播放
        }
    }

    private void releasePlayer() {
        ViewParent parent = playerView.getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            ((ViewGroup) parent).removeView(playerView);
        }
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the flag here makes any play call made while in the background wait for
        // onResume.
        paused = true;
        playIcon.setVisibility(View.VISIBLE);
        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        playIcon.setVisibility(View.GONE);
        // A deferred play starts the stored video; otherwise the player resumes from where onPause
        // stopped it.
        if (pendingPlay && video != null) {
            pendingPlay = false;
            player.play(video);
        } else {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
