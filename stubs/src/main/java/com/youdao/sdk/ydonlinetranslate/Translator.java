/*
 * Stand-in for the Youdao online translator. There is no translation service: a lookup within one
 * language gives the text back, any other pair fails with UNSUPPORTED_LANGUAGE.
 */
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.app.Language;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

/**
 * Answers each lookup on a worker thread.
 */
public class Translator {

    private final TranslateParameters parameters;

    private Translator(TranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator(parameters);
    }

    public void lookup(String input, String requestId, TranslateListener listener) {
        new Thread(() -> {
            Language from = parameters.getFrom();
            Language to = parameters.getTo();
            if (from != null && to != null && from.getCode().equals(to.getCode())) {
                listener.onResult(new Translate(input), input, requestId);
            } else {
                listener.onError(TranslateErrorCode.UNSUPPORTED_LANGUAGE, requestId);
            }
        }, "translator").start();
    }
}
