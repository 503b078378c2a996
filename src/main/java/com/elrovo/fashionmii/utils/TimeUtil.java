/*
 * Formats bill timestamps relative to the current day, comparing calendar year and day of year in
 * the default time zone.
 */
package com.elrovo.fashionmii.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

    /**
     * 账单时间，time 为 "yyyy-MM-dd HH:mm"：今天显示 "今天 HH:mm"，昨天显示 "昨天 HH:mm"，更早只显示 "HH:mm"
     * （日期另有一栏）。不是这个格式时原样返回
     */
    public static String formatBillDateTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return "今天 " + hourMinute;
        }
        // Calendar.add rolls across month and year ends, e.g. on 1 January it moves to 31 December
        // of the previous year, which isSameDay still compares correctly.
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(day, today)) {
            return "昨天 " + hourMinute;
        }
        // Any earlier day, and also any date after today, shows only the time.
        return hourMinute;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Year and day of year must both match; day of year alone would treat the same date in
        // different years as equal.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
