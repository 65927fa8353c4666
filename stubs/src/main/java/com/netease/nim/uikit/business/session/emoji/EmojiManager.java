/*
 * Stand-in for the NIM UIKit's EmojiManager: the emoticons, each a text tag shown as a picture.
 */
package com.netease.nim.uikit.business.session.emoji;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tags in panel order, each with the emoji character drawn in its place.
 */
final class EmojiManager {

    static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    static {
        EMOTICONS.put("[微笑]", "\uD83D\uDE0A");
        EMOTICONS.put("[大笑]", "\uD83D\uDE04");
        EMOTICONS.put("[哭]", "\uD83D\uDE22");
        EMOTICONS.put("[爱心]", "\u2764");
        EMOTICONS.put("[赞]", "\uD83D\uDC4D");
        EMOTICONS.put("[玫瑰]", "\uD83C\uDF39");
    }

    private EmojiManager() {
    }
}
