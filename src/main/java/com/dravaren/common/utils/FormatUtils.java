/*
 * Turns counts, chat timestamps and durations in seconds into short display strings, using k for
 * thousands and w for ten thousands. It also checks a user id against a fixed set.
 */
package com.dravaren.common.utils;

import com.yizhuan.xchat_android_library.utils.NumberParser;
import com.yizhuan.xchat_android_library.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;

public class FormatUtils {

    /**
     * 最大显示1w+
     */
    public static String formatCountCapped(int count){
        if (count < 1000){
            return String.valueOf(count);
        } else if(count < 9950) {
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(BigDecimal.valueOf(count).movePointLeft(3)) + "k";
        } else {
            return "1w+";
        }
    }

    public static String formatCount(int count){
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        // FLOOR truncates instead of rounding, so 1999 gives "1.9k" and 15800 gives "1.5w".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        if (count < 1000){
            return String.valueOf(count);
        } else if(count < 10000) {
            return decimalFormat.format(BigDecimal.valueOf(count).movePointLeft(3)) + "k";
        } else {
            return decimalFormat.format(BigDecimal.valueOf(count).movePointLeft(4)) + "w";
        }
    }

    public static String formatCountWan(int count){
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        // Only counts of 10000 and above are shortened, so 9999 stays "9999" and 12345 gives
        // "1.2w".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        if (count < 10000){
            return String.valueOf(count);
        } else {
            return decimalFormat.format(BigDecimal.valueOf(count).movePointLeft(4)) + "w";
        }
    }

    public static boolean isSpecialUser(long userId) {
        // Compares against three fixed ids, obtaining each one through NumberParser.parseLong on
        // every call.
        return userId == NumberParser.parseLong("90030") || userId == NumberParser.parseLong("264335") || userId == NumberParser.parseLong("265958");
    }

    // 格式化聊天时间
    public static String formatChatTime(long time) {
        long curTime = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);

        // The copy is moved to the message time, after the current year has already been read from
        // the original.
        cal = (Calendar) cal.clone();

        cal.setTimeInMillis(time);
        int yearBefore = cal.get(Calendar.YEAR);
        // A different year shows the full date; within the year, the same day shows only the time,
        // and any other day shows month, day and time.
        if (yearNow != yearBefore) {
            return TimeUtils.format("yyyy-MM-dd HH:mm", time);
        }

        return TimeUtils.isSameDay(time, curTime) ? TimeUtils.format("HH:mm", time) : TimeUtils.format("MM-dd HH:mm", time);
    }


    public static String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();


        // 3725 seconds gives 01:02:05; hours above 99 keep all their digits, so 360000 seconds
        // gives 100:00:00.
        int h = duration / 60 / 60;
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h).append(":");

        int m = duration / 60 % 60;
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m).append(":");

        int s = duration % 60;
        if (s < 10) {
            sb.append("0");
        }

        return sb.append(s).toString();
    }
}
