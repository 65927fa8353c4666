/*
 * Stand-in for GSYVideoPlayer's GSYVideoBaseManager: owns the one media player (Android's
 * MediaPlayer here) and passes its events to the listening player view on the main thread.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.util.Map;

/**
 * One media player and the listener views: listener() is the view that plays, lastListener() the
 * one it replaced (the small player while the full-screen one plays).
 */
public class GSYVideoBaseManager {

    protected Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private Surface surface;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    /**
     * Opens url (with the request headers) and prepares it; onPrepared or onError follows.
     * cache and cachePath are accepted and not used: the stand-in plays without a cache.
     */
    public void prepare(String url, Map<String, String> headers, boolean looping, float speed,
                        boolean cache, File cachePath, String overrideExtension) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (speed != 1.0f) {
                setSpeed(speed);
            }
            dispatch(player, () -> listener.onPrepared());
        });
        player.setOnCompletionListener(mp -> dispatch(player, () -> listener.onAutoCompletion()));
        player.setOnSeekCompleteListener(mp -> dispatch(player, () -> listener.onSeekComplete()));
        player.setOnBufferingUpdateListener((mp, percent) -> dispatch(player, () -> listener.onBufferingUpdate(percent)));
        player.setOnVideoSizeChangedListener((mp, width, height) -> dispatch(player, () -> listener.onVideoSizeChanged()));
        player.setOnInfoListener((mp, what, extra) -> {
            dispatch(player, () -> listener.onInfo(what, extra));
            return true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            dispatch(player, () -> listener.onError(what, extra));
            return true;
        });
        try {
            if (url == null) {
                throw new IllegalArgumentException("no url");
            }
            if (context != null) {
                player.setDataSource(context, Uri.parse(url), headers);
            } else {
                player.setDataSource(url);
            }
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            dispatch(player, () -> listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    /**
     * Runs an event on the main thread, unless this player was released or replaced meanwhile.
     */
    private void dispatch(MediaPlayer source, Runnable event) {
        mainHandler.post(() -> {
            if (source == mediaPlayer && listener != null) {
                event.run();
            }
        });
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) time);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /**
     * The surface the picture goes to; null lets the player go of it.
     */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
