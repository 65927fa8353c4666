/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager: the shared video manager, a temporary one for a
 * definition switch, and the way back from window full screen.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The manager the players use; changeManager replaces it (after a definition switch).
 */
public class GSYVideoManager extends GSYVideoBaseManager {

    private static GSYVideoManager videoManager;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /**
     * A new manager, not yet the shared one, that reports to listener.
     */
    public static synchronized GSYVideoManager tmpInstance(GSYMediaPlayerListener listener) {
        GSYVideoManager manager = new GSYVideoManager();
        manager.setListener(listener);
        return manager;
    }

    public static synchronized void changeManager(GSYVideoManager manager) {
        videoManager = manager;
    }

    /**
     * Leaves window full screen when a full-screen player shows in this activity.
     *
     * @return whether it did (a back press then does nothing more)
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View full = content.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        if (full == null) {
            return false;
        }
        GSYMediaPlayerListener small = instance().lastListener();
        if (small instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) small).clearFullscreenLayout();
        } else {
            content.removeView(full);
        }
        return true;
    }

    /**
     * Stops and lets go of the media player.
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
