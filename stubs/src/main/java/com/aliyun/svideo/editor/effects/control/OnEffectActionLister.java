/*
 * Stand-in for the Aliyun short-video demo's OnEffectActionLister: told when a panel is left with
 * cancel or done.
 */
package com.aliyun.svideo.editor.effects.control;

public interface OnEffectActionLister {

    void onCancel();

    void onComplete();
}
