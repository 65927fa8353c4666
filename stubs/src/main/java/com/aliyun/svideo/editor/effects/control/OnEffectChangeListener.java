/*
 * Stand-in for the Aliyun short-video demo's OnEffectChangeListener: told of the effect chosen in
 * a panel.
 */
package com.aliyun.svideo.editor.effects.control;

public interface OnEffectChangeListener {

    void onEffectChange(EffectInfo effectInfo);
}
