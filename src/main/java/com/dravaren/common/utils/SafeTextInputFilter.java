/*
 * Limits text typed into an EditText. Spaces typed alone, surrogate characters and other symbols
 * such as emoji are dropped. The length limit depends on whether the text contains a character
 * other than a letter, digit, underscore or CJK ideograph. If such a character has been seen, the
 * limit is maxLength; otherwise it is fallbackLimit, and new input containing one is refused.
 * hasInvalidChar is never reset once true, so from then on the limit stays at maxLength.
 */
package com.dravaren.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafeTextInputFilter implements InputFilter {
    /**
     * Matches one character that is not an ASCII letter, a digit, an underscore or a CJK ideograph
     * from U+4E00 to U+9FA5.
     */
    Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
    Matcher matcher;

    private int maxLength;

    private boolean hasInvalidChar;
    private int currentLimit;
    private int fallbackLimit;

    /**
     * fallbackLimit comes first and limit second.
     */
    public SafeTextInputFilter(int fallbackLimit, int limit) {
        this.maxLength = limit;
        this.fallbackLimit = fallbackLimit;
    }

    @Override
    public CharSequence filter(CharSequence text, int start, int end, Spanned dest,
                               int dstart, int dend) {
        if (!hasInvalidChar && dest.length() <= maxLength) {
            // Only input that is exactly one space is dropped; spaces inside longer pasted text
            // are not caught here.
            if (" ".equals(text.toString())) {
                return "";
            }
            if (dest.length() >= maxLength) {
                matcher = invalidCharPattern.matcher(dest.toString());
            } else {
                // Checks the new text together with the existing text, cut to maxLength.
                String str = text.toString() + dest.toString();
                if(str.length() >= maxLength){
                    str = str.substring(0, maxLength);
                }
                matcher = invalidCharPattern.matcher(str);
            }
            hasInvalidChar = matcher.find();
            // With limits (12, 8), plain text allows 12 characters, but once a character such as
            // '!' appears the limit becomes 8.
            currentLimit = hasInvalidChar ? maxLength : fallbackLimit;
        }
        if(currentLimit == fallbackLimit){
            // Under the fallback limit, any inserted text that contains a matching character is
            // refused whole.
            matcher = invalidCharPattern.matcher(text);
            if(matcher.find()) return "";
        }
        // 过滤代理字符和其他符号（如Emoji表情）
        for (int i = start; i < end; i++) {
            // A surrogate half, as in most emoji, or an OTHER_SYMBOL character rejects the whole
            // insert.
            int type = Character.getType((char) text.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        // This is the room left after the replaced range is removed; for example, limit 8 with 6
        // characters in place and 1 replaced gives 3.
        int length = currentLimit - (dest.length() - (dend - dstart));

        if (length <= 0) {
            return "";
        } else if (length >= end - start) {
            return null;            // keep original
        } else {
            // Cuts the insert to the room left; if the cut would split a surrogate pair, the high
            // half is dropped too, and nothing is inserted if no character is left.
            int keep = length + start;
            if (Character.isHighSurrogate(text.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return text.subSequence(start, keep);
        }
    }
}
