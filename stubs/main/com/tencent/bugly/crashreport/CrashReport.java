package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Tencent Bugly crash-report SDK: crashes are reported nowhere.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
