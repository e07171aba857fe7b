/*
 * Lazily created singleton that tracks whether a network is connected. Construction reads the
 * state once and registers for connectivity broadcasts on the application context. Each broadcast
 * re-reads the state through update, which logs only when the connected flag flips.
 */
package com.core.framework.app.oSinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.core.framework.app.MyApplication;
import com.core.framework.develop.LogUtil;

/**
 * Network environment: the first getInstance() starts following the connectivity broadcasts and
 * logs each change of state.
 */
public class SuNetEvn {
    private static SuNetEvn instance;
    private volatile boolean mConnected;

    public static synchronized SuNetEvn getInstance() {
        if (instance == null) {
            // Needs MyApplication.getInstance() to be set, so the first call must come after the
            // application's onCreate has begun.
            instance = new SuNetEvn(MyApplication.getInstance());
        }
        return instance;
    }

    private SuNetEvn(Context context) {
        final Context app = context.getApplicationContext();
        update(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(app);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // mConnected starts false, so the first read logs only if a network is up.
        if (connected != mConnected) {
            mConnected = connected;
            LogUtil.d("网络状态: " + (connected ? info.getTypeName() : "无网络"));
        }
    }
}
