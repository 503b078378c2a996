/*
 * Formats the current moment into label strings using SimpleDateFormat with the China locale and
 * the default time zone.
 */
package com.elrovo.fashionmii.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 旧版列表“最后更新”的时间文字
 */
public class DateUtils {

    private static String now(String pattern) {
        // A fresh SimpleDateFormat is made per call because instances of that class are not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getCurrentDate() {
        return now("yyyy-MM-dd");
    }

    public static String getCurrentTime() {
        return now("HH:mm");
    }

    public static String getCurrentTimeString() {
        return now("yyyy-MM-dd HH:mm");
    }

    public static String nowTime() {
        return now("MM-dd HH:mm");
    }

    /**
     * Uses the same HH:mm pattern as getCurrentTime.
     */
    public static String getChatRefreshLabel() {
        return now("HH:mm");
    }
}
