package com.dravaren.common.bean;

/**
 * A translation (api/translate/getTranslate): the translated text, or an error code.
 */
public class TranslateInfo {

    private String dst;
    private int errorCode;

    public String getDst() {
        return dst;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
