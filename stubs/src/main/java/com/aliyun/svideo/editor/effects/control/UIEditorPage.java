/*
 * Stand-in for the Aliyun short-video demo's UIEditorPage: which editor panel an effect comes
 * from.
 */
package com.aliyun.svideo.editor.effects.control;

/**
 * The music mix panel.
 */
public enum UIEditorPage {
    AUDIO_MIX
}
