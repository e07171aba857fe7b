/*
 * Centred row of a gray label and a dots label that cycles from no dots to three every 400 ms
 * while shown.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中提示："正在加载" 后面的点循环变化
 */
public class LoadingView extends LinearLayout {
    private final TextView mPointTv;
    private int mPoints;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Counts 0, 1, 2, 3 and back to 0, the number of dots shown.
            mPoints = (mPoints + 1) % 4;
            mPointTv.setText("...".substring(0, mPoints));
            // Reposts itself, so it keeps running until isShowLoading removes it.
            postDelayed(this, 400);
        }
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView tip = new TextView(context);
        tip.setTextColor(Color.GRAY);
        tip.setText("正在加载");
        addView(tip);
        mPointTv = new TextView(context);
        mPointTv.setTextColor(Color.GRAY);
        // A one-em width keeps the dots' box fixed as their count changes.
        mPointTv.setEms(1);
        addView(mPointTv);
    }

    /** 显示时点开始跳动，隐藏时停止 */
    public void isShowLoading(boolean show) {
        // Removing any pending tick first keeps repeated calls from running two loops at once, and
        // every call restarts from no dots.
        removeCallbacks(mTick);
        mPoints = 0;
        mPointTv.setText("");
        if (show) {
            postDelayed(mTick, 400);
        }
    }
}
