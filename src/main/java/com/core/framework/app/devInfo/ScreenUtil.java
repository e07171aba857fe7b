/*
 * Static screen-size and dp helpers. WIDTH and HEIGHT are shared fields written by setDisplay or
 * setContextDisplay, and the last call to either sets them.
 */
package com.core.framework.app.devInfo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px (WIDTH/HEIGHT stay 0 until setDisplay or setContextDisplay runs) and dp conversion.
 */
public class ScreenUtil {
    public static int WIDTH;
    public static int HEIGHT;

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating so the result rounds: 3dp at density 1.5 is 4.5, which gives
        // 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return [0] width, [1] height in px
     */
    public static int[] getScreenWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status bar height resource by name; returns 0 when that resource is
        // not found.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Uses the window's default display, whereas setContextDisplay uses the resources' display
     * metrics.
     */
    public static void setDisplay(Activity activity) {
        int[] wh = getScreenWH(activity);
        WIDTH = wh[0];
        HEIGHT = wh[1];
    }

    public static void setContextDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }
}
