/*
 * Stand-in for the backend's country table (api/country/get, api/country/getCountryByLanguage):
 * a fixed list of countries with dialing codes, Chinese and English names, index letters and
 * the language spoken there; flags are served by the stand-in's file host.
 */
package com.welnetro.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Country rows in the shape of the app's CountryInfo bean.
 */
final class Countries {

    /**
     * id, ISO code, dialing code, English name, Chinese name, Chinese index letter (pinyin),
     * language, flag colours (top, bottom).
     */
    private static final Object[][] TABLE = {
            {"1", "CN", 86, "China", "中国", "Z", "zh", 0xDE2910, 0xFFDE00},
            {"2", "HK", 852, "Hong Kong", "中国香港", "Z", "zh", 0xDE2910, 0xFFFFFF},
            {"3", "TW", 886, "Taiwan", "中国台湾", "Z", "zh", 0xFE0000, 0x000095},
            {"4", "JP", 81, "Japan", "日本", "R", "ja", 0xFFFFFF, 0xBC002D},
            {"5", "KR", 82, "South Korea", "韩国", "H", "ko", 0xFFFFFF, 0xCD2E3A},
            {"6", "US", 1, "United States", "美国", "M", "en", 0x3C3B6E, 0xB22234},
            {"7", "GB", 44, "United Kingdom", "英国", "Y", "en", 0x012169, 0xC8102E},
            {"8", "SG", 65, "Singapore", "新加坡", "X", "en", 0xEF3340, 0xFFFFFF},
            {"9", "MY", 60, "Malaysia", "马来西亚", "M", "ms", 0x010066, 0xCC0001},
            {"10", "TH", 66, "Thailand", "泰国", "T", "th", 0xA51931, 0x2D2A4A},
            {"11", "VN", 84, "Vietnam", "越南", "Y", "vi", 0xDA251D, 0xFFFF00},
            {"12", "AU", 61, "Australia", "澳大利亚", "A", "en", 0x00008B, 0xFF0000},
            {"13", "CA", 1, "Canada", "加拿大", "J", "en", 0xFF0000, 0xFFFFFF},
            {"14", "DE", 49, "Germany", "德国", "D", "de", 0x000000, 0xFFCE00},
            {"15", "FR", 33, "France", "法国", "F", "fr", 0x002395, 0xED2939},
            {"16", "ID", 62, "Indonesia", "印度尼西亚", "Y", "id", 0xFF0000, 0xFFFFFF},
    };

    private Countries() {
    }

    /**
     * The flag paths with their two colours, for the file host.
     */
    static Map<String, int[]> flags() {
        Map<String, int[]> flags = new LinkedHashMap<>();
        for (Object[] row : TABLE) {
            flags.put(flagPath(row), new int[]{(Integer) row[7], (Integer) row[8]});
        }
        return flags;
    }

    private static String flagPath(Object[] row) {
        return "files/flags/" + ((String) row[1]).toLowerCase() + ".png";
    }

    /**
     * The row with this id, or null.
     */
    static Map<String, Object> byId(String id, String baseUrl, String language) {
        for (Object[] row : TABLE) {
            if (row[0].equals(id)) {
                return json(row, baseUrl, language);
            }
        }
        return null;
    }

    /**
     * The country a language tag points at ("ja-JP" → Japan, "en" → the first English one);
     * China when the tag is empty or unknown.
     */
    private static Object[] home(String language) {
        if (language != null && !language.isEmpty()) {
            String[] parts = language.split("[-_,;]");
            if (parts.length > 1) {
                for (Object[] row : TABLE) {
                    if (((String) row[1]).equalsIgnoreCase(parts[1])) {
                        return row;
                    }
                }
            }
            for (Object[] row : TABLE) {
                if (((String) row[6]).equalsIgnoreCase(parts[0])) {
                    return row;
                }
            }
        }
        return TABLE[0];
    }

    /**
     * The map for api/country/get: "0" holds the caller's own country, then one list per index
     * letter in alphabetical order.
     */
    static Map<String, List<Map<String, Object>>> grouped(String baseUrl, String language) {
        Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
        List<Map<String, Object>> own = new ArrayList<>();
        own.add(json(home(language), baseUrl, language));
        result.put("0", own);
        Map<String, List<Map<String, Object>>> letters = new TreeMap<>();
        for (Object[] row : TABLE) {
            Map<String, Object> country = json(row, baseUrl, language);
            letters.computeIfAbsent((String) country.get("desc"), k -> new ArrayList<>()).add(country);
        }
        result.putAll(letters);
        return result;
    }

    /**
     * The list for api/country/getCountryByLanguage: the countries of that language first (the
     * caller's own country at the head), then the others.
     */
    static List<Map<String, Object>> byLanguage(String baseUrl, String language) {
        Object[] home = home(language);
        List<Map<String, Object>> first = new ArrayList<>();
        List<Map<String, Object>> rest = new ArrayList<>();
        first.add(json(home, baseUrl, language));
        for (Object[] row : TABLE) {
            if (row == home) {
                continue;
            }
            (row[6].equals(home[6]) ? first : rest).add(json(row, baseUrl, language));
        }
        first.addAll(rest);
        return first;
    }

    /**
     * A CountryInfo row; name and desc follow the language (Chinese unless another is asked for).
     */
    private static Map<String, Object> json(Object[] row, String baseUrl, String language) {
        boolean chinese = language == null || language.isEmpty() || language.toLowerCase().startsWith("zh");
        String ename = (String) row[3];
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("id", row[0]);
        country.put("name", chinese ? row[4] : ename);
        country.put("code", row[2]);
        country.put("desc", chinese ? row[5] : ename.substring(0, 1));
        country.put("nationalFlag", baseUrl + flagPath(row));
        country.put("languagesType", row[6]);
        country.put("edesc", ename.substring(0, 1));
        country.put("ename", ename);
        country.put("zdesc", row[5]);
        country.put("zname", row[4]);
        return country;
    }
}
