package com.core.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.core.framework.R;

/**
 * Builds the app's dialogs around a given content view; show and dismiss may be called from any
 * thread and do nothing when there is nothing to do.
 */
public class DialogUtil {
    /** A dialog in the middle of the screen. */
    public static Dialog getCenterDialog(Activity activity, View view) {
        Dialog dialog = create(activity, view, R.style.DialogStyle);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /** A full-width menu dialog at the bottom of the screen. */
    public static Dialog getMenuDialog(Activity activity, View view) {
        return getMenuDialog(activity, view, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** A full-width menu dialog at the bottom of the screen, height px high. */
    public static Dialog getMenuDialog(Activity activity, View view, int height) {
        Dialog dialog = create(activity, view, R.style.MenuDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MenuDialogAnimation);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        return dialog;
    }

    private static Dialog create(Activity activity, View view, int style) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity, style);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(view);
        return dialog;
    }

    public static void showDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity owner = dialog.getOwnerActivity();
                if (!dialog.isShowing() && (owner == null || !owner.isFinishing())) {
                    dialog.show();
                }
            }
        });
    }

    public static void dismissDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the window is already gone with its activity
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
