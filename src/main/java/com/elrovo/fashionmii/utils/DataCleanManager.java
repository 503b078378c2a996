/*
 * Measures and clears the app's storage areas. getCacheSize sums sizes recursively through
 * getFolderSize and formats the total with getFormatSize. Most clean methods empty a directory
 * through deleteContents, which keeps the directory itself and delegates to
 * FileUtil.deleteFolderFile. cleanDatabases instead deletes each database through the Context.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

    /**
     * 各目录（含子目录）的文件大小之和，如 "1.50MB"；null 或不存在的目录算 0
     */
    public static String getCacheSize(File... dirs) {
        long size = 0;
        // Each argument is summed on its own, so passing the same directory twice counts it twice.
        for (File dir : dirs) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * 清除内部缓存 /data/data/包名/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除应用的全部数据库
     */
    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    /**
     * 清除 /data/data/包名/files
     */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * 清除外部缓存 /sdcard/Android/data/包名/cache
     */
    public static void cleanExternalCache(Context context) {
        // External cache is emptied only while storage is mounted. cleanExternalFiles has no such
        // check, but deleteContents skips a null directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * 清除外部文件 /sdcard/Android/data/包名/files
     */
    public static void cleanExternalFiles(Context context) {
        deleteContents(context.getExternalFilesDir(null));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化：不到 1KB 为 "xB"，其余保留两位小数的 KB、MB、GB
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        // Starts in KB. For example, 1,572,864 bytes becomes 1536.0 KB, and the loop turns that
        // into 1.5 MB.
        double value = size / 1024.0;
        int unit = 0;
        // The loop stops at GB, so very large totals show as thousands of GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // setScale(2) keeps trailing zeros, which prints "1.50MB" rather than "1.5MB".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /**
     * 删除目录里的内容，目录本身保留
     */
    private static void deleteContents(File dir) {
        // A null path or a non-directory is left alone.
        if (dir != null && dir.isDirectory()) {
            FileUtil.deleteFolderFile(dir.getAbsolutePath(), false);
        }
    }
}
