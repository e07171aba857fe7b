/*
 * Shows a toast and cancels it after a given number of milliseconds.
 */
package com.caltevel.haiyuehui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的提示
 */
public class CustomToast {

	public static void showToast(Context context, String msg, int duration) {
		// Durations above 2000 ms pick the long toast, and the posted cancel removes either kind
		// after duration ms; 1000 shows a short toast that is gone after one second.
		final Toast toast = Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
