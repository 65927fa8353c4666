/*
 * Stand-in for the Youdao translation SDK's Constants: the sound options of a lookup.
 */
package com.youdao.sdk.common;

/**
 * Values for TranslateParameters.Builder's sound and voice.
 */
public class Constants {

    public static final String SOUND_OUTPUT_MP3 = "mp3";

    public static final String VOICE_BOY_UK = "6";
}
