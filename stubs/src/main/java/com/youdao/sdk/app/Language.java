/*
 * Stand-in for the Youdao translation SDK's Language: a language the SDK knows.
 */
package com.youdao.sdk.app;

/**
 * A language by its Chinese name and its code.
 */
public class Language {

    private final String name;
    private final String code;

    Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
