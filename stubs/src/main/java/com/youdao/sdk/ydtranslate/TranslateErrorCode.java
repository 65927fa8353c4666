/*
 * Stand-in for the Youdao translation SDK's TranslateErrorCode: why a lookup failed.
 */
package com.youdao.sdk.ydtranslate;

/**
 * The failures the stand-in reports.
 */
public enum TranslateErrorCode {
    UNSUPPORTED_LANGUAGE
}
