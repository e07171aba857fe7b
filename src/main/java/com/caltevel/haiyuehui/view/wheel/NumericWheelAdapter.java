/*
 * Items are the integers min through max inclusive, formatted with String.format when a format is
 * given and followed by the label.
 */
package com.caltevel.haiyuehui.view.wheel;

import android.content.Context;

/**
 * 数字滚轮：min 到 max，可按 format 格式化并带单位
 */
public class NumericWheelAdapter extends WheelViewAdapter {
    private int mMin, mMax;
    private String mFormat;
    private String mLabel = "";

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        mMin = min;
        mMax = max;
        mFormat = format;
    }

    public void setLabel(String label) {
        // A null label becomes empty, so the text "null" is never appended.
        mLabel = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 1 and max 12 give 12 items, with index 0 showing 1.
        return mMax - mMin + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        int value = mMin + index;
        return (mFormat != null ? String.format(mFormat, value) : Integer.toString(value)) + mLabel;
    }
}
