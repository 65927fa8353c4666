/*
 * Lazily created singleton wrapping a SoundPool, with a map from caller-chosen keys to the sample
 * ids SoundPool assigns. putSound loads a raw resource under a key, and playSound plays that
 * sample once at full volume. release frees the pool and clears the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.netease.nim.uikit.expand.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundUtil {
    // SoundPool对象
    private SoundPool mSoundPool;
    // 声音池
    private HashMap<Integer, Integer> soundPoolMap;

    // 上下文
    private Context mContext;
    private static SoundUtil instance;
    /**
     * Only the context from the first getInstance call is kept; later calls ignore their argument.
     */
    private SoundUtil(Context context) {
        mContext = context;
    }

    public static SoundUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SoundUtil(context);
            instance.init();
        }
        return instance;
    }

    // 初始化SoundPool
    @SuppressLint("NewApi")
    public void init() {
        mSoundPool = new SoundPool.Builder().build();
        soundPoolMap = new HashMap<Integer, Integer>();
    }

    // 设置声音资源
    public void putSound(int key, int rawID) {
        // SoundPool.load returns the sample id at once while decoding continues in the background,
        // so playing right after putSound may produce no sound.
        soundPoolMap.put(key, mSoundPool.load(mContext, rawID, 0));
    }

    // 播放音效
    public void playSound(int key) {
        // The arguments are left and right volume 1, priority 0, no loop, and normal playback rate
        // 1.
        mSoundPool.play(soundPoolMap.get(key), 1, 1, 0, 0, 1);
    }

    // 释放SoundPool的所有资源
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        instance = null;
    }
}
