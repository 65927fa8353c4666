/*
 * Lazily created singleton that holds a map from two-letter language codes to Chinese display
 * names, next to a fixed list of names for a language menu. The map has twelve entries, while
 * langs also holds names such as the automatic choice, traditional Chinese and Hindi that have no
 * code in the map.
 */
package com.netease.nim.uikit.expand.utils;

import java.util.HashMap;
import java.util.Map;

/**
 *  语言管理类
 */
public class LanguageUtils {

    /**
     * 语言列表
     */
    public static final String[] langs = {"自动", "中文", "日文", "英文", "韩文", "法文", "俄文", "西班牙文", "葡萄牙文", "越南文", "繁体中文", "印地文", "德文", "阿拉伯文", "印尼文"};

    private Map<String, String> map;
    private static LanguageUtils instance;

    private LanguageUtils() {
        map = new HashMap<>();
        initLang();
    }

    private void initLang() {
        map.clear();
        map.put("zh", "中文");
        map.put("en", "英文");
        map.put("ja", "日文");
        map.put("ko", "韩文");
        map.put("fr", "法文");
        map.put("ru", "俄文");
        map.put("es", "西班牙文");
        map.put("pt", "葡萄牙文");
        map.put("vi", "越南文");
        map.put("de", "德文");
        map.put("ar", "阿拉伯文");
        map.put("id", "印尼文");
    }

    /**
     * Both the null check and the creation run under the class lock, so concurrent first calls
     * build only one instance.
     */
    public static LanguageUtils getInstance() {
        synchronized (LanguageUtils.class) {
            if (instance == null) {
                instance = new LanguageUtils();
            }
            return instance;
        }
    }

    /**
     * Returns the live map, so any change made by a caller is seen by every other user of the
     * singleton.
     */
    public Map<String, String> getMap() {
        return map;
    }
}
