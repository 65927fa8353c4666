/*
 * Stand-in for the Youdao translation SDK's LanguageUtils: languages by name.
 */
package com.youdao.sdk.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The languages the app names, by their Chinese names.
 */
public class LanguageUtils {

    private static final Map<String, Language> BY_NAME = new HashMap<>();

    static {
        String[][] languages = {{"自动", "auto"}, {"中文", "zh-CHS"}, {"日文", "ja"}, {"英文", "en"}, {"韩文", "ko"},
                {"法文", "fr"}, {"俄文", "ru"}, {"西班牙文", "es"}, {"葡萄牙文", "pt"}, {"越南文", "vi"},
                {"繁体中文", "zh-CHT"}, {"印地文", "hi"}, {"德文", "de"}, {"阿拉伯文", "ar"}, {"印尼文", "id"}};
        for (String[] language : languages) {
            BY_NAME.put(language[0], new Language(language[0], language[1]));
        }
    }

    /**
     * The language of this name; unknown names mean automatic detection.
     */
    public static Language getLangByName(String name) {
        Language language = BY_NAME.get(name);
        return language != null ? language : BY_NAME.get("自动");
    }
}
