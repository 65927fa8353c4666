/*
 * Stand-in for the Aliyun short-video SDK's AudioEffectType: the voice effects a clip's sound can
 * get.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

/**
 * The echo effect.
 */
public enum AudioEffectType {
    EFFECT_TYPE_ECHO
}
