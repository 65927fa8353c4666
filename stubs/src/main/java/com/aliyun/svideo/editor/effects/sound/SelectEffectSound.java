/*
 * Stand-in for the Aliyun short-video demo's SelectEffectSound: the event a sound-effect panel
 * sends when one is picked, with the one it replaces.
 */
package com.aliyun.svideo.editor.effects.sound;

import com.aliyun.svideo.editor.effects.control.EffectInfo;

public class SelectEffectSound {

    private final EffectInfo effectInfo;
    private final EffectInfo oldInfo;

    public SelectEffectSound(EffectInfo effectInfo, EffectInfo oldInfo) {
        this.effectInfo = effectInfo;
        this.oldInfo = oldInfo;
    }

    public EffectInfo getEffectInfo() {
        return effectInfo;
    }

    public EffectInfo getOldInfo() {
        return oldInfo;
    }
}
