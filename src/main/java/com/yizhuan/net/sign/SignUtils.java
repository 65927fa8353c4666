/*
 * Signs requests: toParamMap decodes a form body into name/value pairs, and signParams joins the
 * pairs sorted by name as name=value&, appends the fixed key entry and returns the MD5 hex.
 */
package com.yizhuan.net.sign;

import com.yizhuan.xchat_android_library.utils.crypto.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the parameters, sorted by name, joined as name=value with "&" and hashed.
 */
public class SignUtils {

    private static final String SIGN_KEY = "kelo";

    /**
     * Parses a form-encoded body ("a=1&b=2") into a map.
     */
    public static Map<String, String> toParamMap(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            // Skips empty pieces, such as those from an empty body or a doubled "&".
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Splits at the first "=", and a pair without one gets an empty value; a repeated name
            // keeps its last value.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    public static String signParams(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // For example, {b=2, a=1} gives a=1&b=2& before the key entry.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        return CryptoUtils.md5(text.toString());
    }
}
