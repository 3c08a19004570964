package com.obrovik.utils;

import android.content.Context;

/**
 * Small settings kept in the "config_prefs" preferences file.
 */
public class ConfigPrefsTool {
    private static final String NAME = "config_prefs";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
