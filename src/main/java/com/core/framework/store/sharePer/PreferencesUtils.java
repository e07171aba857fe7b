/*
 * Reads and writes typed settings in one private SharedPreferences file taken from the application
 * context. It is fetched again on each call, and each put commits straight away, synchronously, on
 * the calling thread.
 */
package com.core.framework.store.sharePer;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.framework.app.MyApplication;

/**
 * Key/value settings of the app in SharedPreferences. Missing keys read as "", false and 0.
 */
public class PreferencesUtils {
    private static final String NAME = "core_preferences";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static int getInteger(String key) {
        return sp().getInt(key, 0);
    }

    public static void putString(String key, String value) {
        // commit() blocks until the value is written; its success result is ignored here.
        sp().edit().putString(key, value).commit();
    }

    public static void putInteger(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }
}
