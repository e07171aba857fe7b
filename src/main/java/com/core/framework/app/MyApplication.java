package com.core.framework.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Base application: start-up work is split into doBusyTransaction (main thread, posted so that the
 * subclass's onCreate has finished first) and doBackTransaction (a worker thread).
 */
public abstract class MyApplication extends Application {
    private static MyApplication sApp;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    /**
     * The application as soon as its onCreate has started; framework classes take their Context here.
     */
    public static MyApplication getInstance() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                synchronized (mActivities) {
                    mActivities.add(a);
                }
            }

            public void onActivityDestroyed(Activity a) {
                synchronized (mActivities) {
                    mActivities.remove(a);
                }
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                doBusyTransaction();
                checkService();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                doBackTransaction();
            }
        }, "app-back-transaction").start();
    }

    /** Main-thread start-up work. */
    public abstract void doBusyTransaction();

    /** Start-up work on a worker thread. */
    public abstract void doBackTransaction();

    /** Checks the app's background services; runs after doBusyTransaction. */
    public abstract void checkService();

    /**
     * Finishes every open activity and ends the process.
     */
    public void exit() {
        List<Activity> open;
        synchronized (mActivities) {
            open = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        for (Activity a : open) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Name of the process this code runs in; the package name when the system does not tell.
     */
    public String getCurProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }
}
