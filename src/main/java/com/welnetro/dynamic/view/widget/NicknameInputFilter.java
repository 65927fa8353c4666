/*
 * Nickname input filter that drops input whose source does not begin with a Latin letter, a digit
 * or a character in the given Unicode range, and caps the text at 20 chars.
 */
package com.welnetro.dynamic.view.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class NicknameInputFilter implements InputFilter {

    String allowedRegex = "^[a-zA-Z0-9\u4e00-\u9fa5]";

    Pattern allowedPattern = Pattern.compile(allowedRegex);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A deletion has an empty source and so fails the pattern, but returning "" still lets the
        // deletion through.
        if (!allowedPattern.matcher(source).find()) {
            return "";
        }

        // keep is the room left once the replaced span is removed: with 18 chars, nothing replaced
        // and "abcd" typed, "ab" is kept. A cut that would end on a high surrogate moves back one
        // char, so a surrogate pair is never split.
        int keep = 20 - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
