package com.dravaren.common.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

/**
 * A quick player for one video at a time: play starts it once it is ready (unless paused
 * meanwhile), onto the surface it was given.
 */
public class AlivcQuickPlayer {

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean paused;
    /**
     * 1 fits the picture in the view, 2 fills it by cropping.
     */
    private int displayMode = 1;

    public AlivcQuickPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setVideoScalingMode(displayMode);
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Replaces what plays with this video.
     */
    public void play(VideoSource source) {
        release();
        paused = false;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setVideoScalingMode(displayMode);
            if (!paused) {
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e("AlivcQuickPlayer", "cannot play " + source.getUrl() + ": " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(context, Uri.parse(source.getUrl()));
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AlivcQuickPlayer", "cannot open " + source.getUrl(), e);
        }
    }

    public void pause() {
        paused = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        paused = false;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
