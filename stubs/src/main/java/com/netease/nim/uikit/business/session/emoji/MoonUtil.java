/*
 * Stand-in for the NIM UIKit's MoonUtil: draws emoticon tags in text as pictures.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.Map;

/**
 * The text keeps its tags; only the way they are drawn changes.
 */
public class MoonUtil {

    /**
     * Marks each emoticon tag that overlaps start..start+count so it is drawn as its picture.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (editable == null || count <= 0) {
            return;
        }
        String text = editable.toString();
        int from = Math.max(0, start - longestTag());
        int to = Math.min(text.length(), start + count);
        for (Map.Entry<String, String> emoticon : EmojiManager.EMOTICONS.entrySet()) {
            String tag = emoticon.getKey();
            for (int at = text.indexOf(tag, from); at >= 0 && at < to; at = text.indexOf(tag, at + tag.length())) {
                for (EmoticonSpan old : editable.getSpans(at, at + tag.length(), EmoticonSpan.class)) {
                    editable.removeSpan(old);
                }
                editable.setSpan(new EmoticonSpan(emoticon.getValue()), at, at + tag.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static int longestTag() {
        int longest = 0;
        for (String tag : EmojiManager.EMOTICONS.keySet()) {
            longest = Math.max(longest, tag.length());
        }
        return longest;
    }

    /**
     * Draws the emoji character instead of the tag.
     */
    static final class EmoticonSpan extends ReplacementSpan {

        private final String picture;

        EmoticonSpan(String picture) {
            this.picture = picture;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(picture));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(picture, x, y, paint);
        }
    }
}
