/*
 * Sends debug messages and throwables to Android's log under one tag; a null message logs as
 * "null".
 */
package com.core.framework.develop;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "core";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
