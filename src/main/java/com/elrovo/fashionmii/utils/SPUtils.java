/*
 * Keeps key-value pairs in one private SharedPreferences file named by FILE_NAME; put picks the
 * editor method from the value's runtime type, and get reads the stored object back as it was
 * saved.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存到 SharedPreferences 的键值。
 * put 按值的类型保存（String、Integer、Boolean、Float、Long，其它类型存为它的 toString()，null 删除该键）；
 * get 返回保存时的值和类型，没有保存过才返回 defaultObject。
 */
public class SPUtils {

    public static final String FILE_NAME = "fashionmii_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // A null value removes the key, so a later get returns the caller's default.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types, such as Double, are stored as their toString() text, so get later
            // returns a String for them.
            editor.putString(key, object.toString());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after put already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // Reading through getAll() returns the stored object with its own type, whatever the type
        // of defaultObject is, so callers must cast to match what was put.
        Object value = getSharedPreferences(context).getAll().get(key);
        return value != null ? value : defaultObject;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
