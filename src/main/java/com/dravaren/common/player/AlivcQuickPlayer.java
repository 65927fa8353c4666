package com.dravaren.common.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays one video at a time on one surface, from a small pool of VOD players: videos about to be
 * shown are prepared ahead with {@link #prepare}, so that playing them starts at once. The pool
 * keeps the players of the last few sources (see {@link #setPlayerCount}); the oldest idle one is
 * released when it is full.
 */
public class AlivcQuickPlayer {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnFirstFrameListener {
        void onFirstFrame();
    }

    public interface OnErrorListener {
        void onError(int errorCode, int extra, String message);
    }

    private final Context context;
    /**
     * Players by source URL, oldest first.
     */
    private final Map<String, IAliyunVodPlayer> players = new LinkedHashMap<>();
    private IAliyunVodPlayer current;
    private Surface surface;
    private int playerCount = 1;
    private boolean loop;
    private OnPreparedListener preparedListener;
    private OnFirstFrameListener firstFrameListener;
    private OnErrorListener errorListener;
    private IAliyunVodPlayer.OnLoadingListener loadingListener;
    private IAliyunVodPlayer.OnTimeExpiredErrorListener timeExpiredErrorListener;

    public AlivcQuickPlayer(Context context) {
        this.context = context;
    }

    /**
     * Prepares the source's player without playing it.
     */
    public void prepare(VideoSource source) {
        if (source.getUrl() != null && !players.containsKey(source.getUrl())) {
            obtain(source);
        }
    }

    /**
     * Stops what plays and plays this source on the surface, once it is prepared.
     */
    public void play(VideoSource source) {
        if (current != null) {
            current.stop();
        }
        IAliyunVodPlayer player = players.get(source.getUrl());
        if (player == null) {
            player = obtain(source);
        }
        current = player;
        player.setSurface(surface);
        player.start();
    }

    public void startPlay(VideoSource source) {
        play(source);
    }

    private IAliyunVodPlayer obtain(VideoSource source) {
        trim();
        AliyunVodPlayer player = new AliyunVodPlayer(context);
        player.setCirclePlay(loop);
        player.setOnPreparedListener(() -> {
            if (player == current && preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnFirstFrameStartListener(() -> {
            if (player == current && firstFrameListener != null) {
                firstFrameListener.onFirstFrame();
            }
        });
        player.setOnErrorListener((code, event, message) -> {
            // A failed player leaves the pool, so that the next play prepares the source again.
            players.values().remove(player);
            player.release();
            if (player == current && errorListener != null) {
                errorListener.onError(code, event, message);
            }
        });
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                if (player == current && loadingListener != null) {
                    loadingListener.onLoadStart();
                }
            }

            @Override
            public void onLoadEnd() {
                if (player == current && loadingListener != null) {
                    loadingListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadProgress(int percent) {
                if (player == current && loadingListener != null) {
                    loadingListener.onLoadProgress(percent);
                }
            }
        });
        player.setOnTimeExpiredErrorListener(() -> {
            if (player == current && timeExpiredErrorListener != null) {
                timeExpiredErrorListener.onTimeExpiredError();
            }
        });
        players.put(source.getUrl(), player);
        player.prepareAsync(source(source));
        return player;
    }

    private static AliyunLocalSource source(VideoSource source) {
        return new AliyunLocalSource.AliyunLocalSourceBuilder().setSource(source.getUrl()).build();
    }

    /**
     * Releases the oldest players that are not playing until one more fits.
     */
    private void trim() {
        Iterator<IAliyunVodPlayer> iterator = players.values().iterator();
        while (players.size() >= playerCount && iterator.hasNext()) {
            IAliyunVodPlayer player = iterator.next();
            if (player != current) {
                player.release();
                iterator.remove();
            }
        }
    }

    public void pause() {
        if (current != null) {
            current.pause();
        }
    }

    public void resume() {
        if (current != null) {
            current.resume();
        }
    }

    public void stop() {
        if (current != null) {
            current.stop();
        }
    }

    public void release() {
        for (IAliyunVodPlayer player : players.values()) {
            player.release();
        }
        players.clear();
        current = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Leaving the screen: the video stops.
     */
    public void onBackPressed() {
        stop();
    }

    /**
     * The player of this source, or null when it has none.
     */
    public IAliyunVodPlayer getPlayer(VideoSource source) {
        return players.get(source.getUrl());
    }

    public void setSurface(SurfaceTexture texture) {
        Surface old = surface;
        surface = new Surface(texture);
        if (current != null) {
            current.setSurface(surface);
        }
        if (old != null) {
            old.release();
        }
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        setSurface(texture);
    }

    /**
     * How the picture fits the view (1: the whole picture). The VOD players draw no picture here,
     * so there is nothing to scale.
     */
    public void setDisplayMode(int mode) {
    }

    /**
     * Mode 1 plays each video in a loop.
     */
    public void setMode(int mode) {
        loop = mode == 1;
        for (IAliyunVodPlayer player : players.values()) {
            player.setCirclePlay(loop);
        }
    }

    /**
     * How many sources keep a player, at least one.
     */
    public void setPlayerCount(int count) {
        playerCount = Math.max(1, count);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnLoadingListener(IAliyunVodPlayer.OnLoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnTimeExpiredErrorListener(IAliyunVodPlayer.OnTimeExpiredErrorListener listener) {
        timeExpiredErrorListener = listener;
    }
}
