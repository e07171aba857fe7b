/*
 * ScrollView that forwards every scroll change to a listener and, after the finger lifts, reports
 * state 0 once the scroll position stops moving. On release the Y offset is recorded, and
 * mStopCheck compares it 50 ms later, repeating until two readings match. Scrolls that start
 * without a touch release get no stop report.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 能报告滚动与滚动停止（状态 0）的 ScrollView
 */
public class PageScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollStateChanged(ViewGroup view, int scrollState);

        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener mListener;
    private int mLastY;

    /** 松手后每 50ms 查一次，位置不变即为停止 */
    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            // Two equal readings 50 ms apart count as stopped. A fling still moving re-posts the
            // check until it comes to rest.
            if (getScrollY() == mLastY) {
                if (mListener != null) {
                    mListener.onScrollStateChanged(PageScrollView.this, 0);
                }
            } else {
                mLastY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public PageScrollView(Context context) {
        super(context);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending check, so no stop is reported while the finger is
                // down.
                removeCallbacks(mStopCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = getScrollY();
                postDelayed(mStopCheck, 50);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Called for every offset change, including those during a fling.
            mListener.onScroll(l, t, oldl, oldt);
        }
    }
}
