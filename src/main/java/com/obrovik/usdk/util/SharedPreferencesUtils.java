/*
 * Wraps one private SharedPreferences file, named by the name field, with typed static getters and
 * setters that never throw for a null context or a stored value of another type. Each put method
 * builds an editor, writes one key and commits synchronously, then returns the commit result, or
 * false on any exception. Each get method returns the stored value, or its default when the key is
 * absent or reading fails. clearAll empties the whole file asynchronously.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Every method reads and writes this one file, so keys from all callers share a single
     * namespace.
     */
    private static String name = "ce_sp";

    /**
     * Declared to throw so that callers must wrap it; a null context raises a NullPointerException
     * here, which each caller catches.
     */
    private static SharedPreferences getSharedPreference(Context context) throws Exception {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 保存
     *
     * @return 是否保存成功
     */
    public static boolean putBoolean(Context context, String key, Boolean value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putBoolean(key, value);
            // commit() writes to disk before returning and reports success, which is why these
            // methods can return a boolean; a null value fails unboxing here and yields false.
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putInt(Context context, String key, int value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putInt(key, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putFloat(Context context, String key, float value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putFloat(key, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putLong(Context context, String key, long value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putLong(key, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putString(Context context, String key, String value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putString(key, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 读取
     *
     * @param defaultValue 读取不成功，返回的默认值
     */
    public static String getString(Context context, String key, String defaultValue) {
        String value;
        try {
            SharedPreferences sp = getSharedPreference(context);
            // SharedPreferences getters throw ClassCastException when the key holds another type,
            // so that case also lands in the catch and returns defaultValue.
            value = sp.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        int value;
        try {
            SharedPreferences sp = getSharedPreference(context);
            value = sp.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public static float getFloat(Context context, String key, Float defaultValue) {
        float value;
        try {
            SharedPreferences sp = getSharedPreference(context);
            // defaultValue is unboxed here and again in the catch, so it must not be null.
            value = sp.getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        boolean value;
        try {
            SharedPreferences sp = getSharedPreference(context);
            // As in getFloat, the boxed defaultValue is unboxed and must not be null.
            value = sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        long value;
        try {
            SharedPreferences sp = getSharedPreference(context);
            value = sp.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public static void clearAll(Context context) {
        try {
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.clear();
            // apply() writes in the background and reports nothing, so unlike the put methods the
            // caller gets no success result; failures are only printed.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
