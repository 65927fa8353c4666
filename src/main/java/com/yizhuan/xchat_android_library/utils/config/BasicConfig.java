/*
 * Holds process-wide settings in a single enum constant. Every getter returns null until init
 * runs, so the Application must call init before other code reads them.
 */
package com.yizhuan.xchat_android_library.utils.config;

import android.content.Context;

import java.io.File;

/**
 * The application-wide context, channel and storage folders; the Application sets them at start.
 */
public enum BasicConfig {
    INSTANCE;

    private Context appContext;
    private String channel;
    private File imageDir;
    private File voiceDir;
    private File cacheDir;

    public void init(Context context, String channel, File imageDir, File voiceDir, File cacheDir) {
        // Keeps the application context rather than the caller's, so holding it for the life of
        // the process does not keep an activity alive.
        this.appContext = context.getApplicationContext();
        this.channel = channel;
        this.imageDir = imageDir;
        this.voiceDir = voiceDir;
        this.cacheDir = cacheDir;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getChannel() {
        return channel;
    }

    public File getImageDir() {
        return imageDir;
    }

    public File getVoiceDir() {
        return voiceDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
