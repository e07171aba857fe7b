/*
 * Builds a bottom action sheet in steps. builder() inflates the layout, hides the title, wires the
 * cancel view and creates the dialog. addSheetItem only records items, and show() turns them into
 * rows with rounded backgrounds and click handlers before showing the dialog. builder() must run
 * first, because setCancelable, setCanceledOnTouchOutside and show use the dialog and content
 * layout it creates.
 */
package com.core.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: builder(), then addSheetItem(...) and show().
 * A tap on an item calls its listener and closes the sheet; "取消" only closes it.
 */
public class IOSDialogUtil {
    private final Context context;
    /**
     * Null until builder() runs.
     */
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * Each entry is {text, color, listener}, in the order they were added; the row index passed to
     * the listener is the entry's place in this list.
     */
    private final List<Object[]> items = new ArrayList<Object[]>();

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Black(Color.BLACK);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public IOSDialogUtil(Context context) {
        this.context = context;
    }

    public IOSDialogUtil builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_ios, null);
        // The title view is always hidden; the sheet shows only items and cancel.
        view.findViewById(R.id.txt_title).setVisibility(View.GONE);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public IOSDialogUtil setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IOSDialogUtil setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IOSDialogUtil addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new Object[]{text, color, listener});
        return this;
    }

    public void show() {
        // Clears rows built by an earlier show(), so showing again does not add them twice.
        lLayout_content.removeAllViews();
        int size = items.size();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < size; i++) {
            final int which = i;
            final Object[] item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText((String) item[0]);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            // A null color falls back to black.
            tv.setTextColor(item[1] == null ? Color.BLACK : ((SheetItemColor) item[1]).color);
            // The background follows the row's place in the list: one item uses the single shape,
            // and three items use top, middle and bottom.
            tv.setBackgroundResource(size == 1 ? R.drawable.ios_single_selector : i == 0 ? R.drawable.ios_top_selector
                    : i == size - 1 ? R.drawable.ios_bottom_selector : R.drawable.ios_middle_selector);
            // Rows are 45 dp tall, rounded to pixels: at density 2.0 that is 90.5, which becomes
            // 90 px.
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and the sheet still closes after a tap.
                    if (item[2] != null) {
                        ((OnSheetItemClickListener) item[2]).onClick(which);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(tv);
        }
        dialog.show();
    }
}
