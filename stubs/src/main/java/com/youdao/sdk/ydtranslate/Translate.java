/*
 * Stand-in for the Youdao translation SDK's Translate: the result of a lookup.
 */
package com.youdao.sdk.ydtranslate;

import java.util.ArrayList;
import java.util.List;

/**
 * Translations, and dictionary explanations for single words.
 */
public class Translate {

    private final List<String> translations = new ArrayList<>();
    private final List<String> explains = new ArrayList<>();

    public Translate(String translation) {
        translations.add(translation);
    }

    public List<String> getTranslations() {
        return translations;
    }

    public List<String> getExplains() {
        return explains;
    }
}
