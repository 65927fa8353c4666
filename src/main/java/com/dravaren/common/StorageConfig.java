package com.dravaren.common;

import android.os.Environment;

import java.io.File;

/**
 * Collects storage locations and SDK settings as static fields. The five directory names are
 * relative paths joined with File.separator under one shared root folder. By contrast,
 * externalCacheDir is an absolute path resolved from external storage when the class initializes.
 * Both SDK fields are non-final, so code may reassign them at runtime.
 */
public class StorageConfig {
    // 日志存储位置
    public final static String logsDir = "com.welnetro.kelo" + File.separator + "logs";
    // 配置信息存储位置
    public final static String configDir = "com.welnetro.kelo" + File.separator + "config";
    // 语音存储位置
    public final static String voiceDir = "com.welnetro.kelo" + File.separator + "voice";
    // 缓存存储位置
    public final static String cacheDir = "com.welnetro.kelo" + File.separator + "cache";
    // 图片存储位置
    public final static String imageDir = "com.welnetro.kelo" + File.separator + "image";
    // SD 卡根目录下的缓存目录
    public final static String externalCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.welnetro.kelo/cache";
    // SDK APP_ID
    public static String sdkAppId = "YOUR_SDK_APP_ID";
    // SDK 密钥
    public static String sdkAppKey = "YOUR_SDK_APP_KEY";
}
