/*
 * Stand-in for the Aliyun VOD player: it decodes nothing. Preparing checks on a worker thread that
 * the source can be read (a local file that exists, or a URL that answers 200); then start() plays
 * until paused or stopped, and the first start after a prepare reports the first frame. A source
 * that cannot be read is reported as error 4003. Listeners run on the main thread.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    private static final int ERROR_SOURCE = 4003;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnFirstFrameStartListener firstFrameListener;
    private OnErrorListener errorListener;
    private OnLoadingListener loadingListener;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private boolean firstFrameShown;
    private boolean released;
    /**
     * Counts prepares, so that the answer of an earlier one is dropped.
     */
    private int generation;

    public AliyunVodPlayer(Context context) {
    }

    @Override
    public void prepareAsync(AliyunLocalSource source) {
        final int current = ++generation;
        prepared = false;
        playing = false;
        firstFrameShown = false;
        if (loadingListener != null) {
            loadingListener.onLoadStart();
        }
        new Thread(() -> {
            boolean readable = readable(source.getSource());
            main.post(() -> onChecked(current, readable, source.getSource()));
        }, "vod-prepare").start();
    }

    private void onChecked(int current, boolean readable, String source) {
        if (current != generation || released) {
            return;
        }
        if (loadingListener != null) {
            loadingListener.onLoadEnd();
        }
        if (!readable) {
            if (errorListener != null) {
                errorListener.onError(ERROR_SOURCE, 0, "cannot read " + source);
            }
            return;
        }
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    private static boolean readable(String source) {
        if (source == null || source.isEmpty()) {
            return false;
        }
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return new File(source.startsWith("file://") ? source.substring(7) : source).isFile();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The body is empty in this stub, so no picture is ever shown. The SDK's player renders the
     * video into the surface given here.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * This is ignored in this stub, where playback never reaches an end. The SDK's player starts
     * the video again from the beginning when it ends while this is true.
     */
    @Override
    public void setCirclePlay(boolean circlePlay) {
    }

    /**
     * Before the source is prepared, playback starts once it is.
     */
    @Override
    public void start() {
        if (released) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        playing = true;
        if (!firstFrameShown) {
            firstFrameShown = true;
            main.post(() -> {
                if (firstFrameListener != null && playing) {
                    firstFrameListener.onFirstFrameStart();
                }
            });
        }
    }

    @Override
    public void pause() {
        playing = false;
        startWhenPrepared = false;
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        playing = false;
        startWhenPrepared = false;
        firstFrameShown = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        firstFrameListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
    }
}
