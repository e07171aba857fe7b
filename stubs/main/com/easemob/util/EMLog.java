package com.easemob.util;

import android.util.Log;

/**
 * Stand-in for the Easemob SDK's EMLog: writes to the Android log.
 */
public class EMLog {
    public enum ELogMode {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
