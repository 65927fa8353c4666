/*
 * Returns the number of days in a month, with month given from 1 to 12.
 */
package com.dravaren.common.utils;

import java.util.Calendar;

/**
 * <p>  自定义时间工具类  </p>
 *
 */

public class DateUtils {

    /**
     * 计算一个月有多少天
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is valid in every month, so a current day such as 31 cannot roll a short month
        // like February into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar months count from 0, so month 2 becomes February, which gives 28 days, or 29 in
        // a leap year.
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
