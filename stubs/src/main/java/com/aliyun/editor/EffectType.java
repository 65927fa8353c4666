/*
 * Stand-in for the Aliyun short-video SDK's EffectType: kinds of effect the editor can reset.
 */
package com.aliyun.editor;

/**
 * The music mix and the sound of an MV.
 */
public enum EffectType {
    EFFECT_TYPE_MIX,
    EFFECT_TYPE_MV_AUDIO
}
