/*
 * Older logging entry points that forward to LogUtil: log, debug and info all go to info level,
 * and error goes to error level.
 */
package com.elrovo.fashionmii.utils;

/**
 * 旧版的日志，写到 LogUtil
 */
public class Logger {

    public static void log(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
