/*
 * Vertical picker that draws adapter texts in rows of fixed height, with the current item in the
 * middle row. Touch moves feed scrollByOffset, which adds up a pixel offset and turns each half
 * row of it into a step of mCurrentItem. On release, a fast gesture continues through the
 * Scroller, which is stepped from computeScroll. finishScrolling then zeroes the offset so the
 * wheel rests on the current item, and listeners hear of a drag on its first move and again once
 * it settles.
 */
package com.caltevel.haiyuehui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的滚轮，中间一行为当前项；停止滚动时通知监听
 */
public class WheelView extends View {
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    /**
     * Pixel shift of all rows from rest; scrollByOffset keeps it within half a row, and at either
     * end of a non-cyclic wheel it is never pushed past zero.
     */
    private float mOffset;
    private float mLastY;
    private boolean mScrolling;
    private final Scroller mScroller;
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        // Row height is 36dp; the measured height is this times mVisibleItems, so 180dp for the
        // default 5 rows.
        mItemHeight = (int) (36 * getResources().getDisplayMetrics().density);
        mScroller = new Scroller(context);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        int count = getCount();
        // Keeps the selection inside a shorter new list; an empty list gives 0.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap, so 13 with 12 items becomes 1 and -1 becomes 11; otherwise the index
        // is clamped to the ends.
        mCurrentItem = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        mOffset = 0;
        invalidate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float centerY = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        // The lines above and below the middle row are drawn even when there are no items.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        if (count == 0) {
            return;
        }
        // One row beyond the visible half on each side is drawn, so rows sliding in at the edges
        // appear: 5 visible rows give half 3 and seven drawn rows.
        int half = mVisibleItems / 2 + 1;
        // Vertical centre of the glyphs relative to the baseline; subtracting it puts that centre
        // on the middle of the row.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f,
                    centerY + i * mItemHeight + mOffset - textOffset, mPaint);
        }
    }

    /** 手指向下 dy>0 露出前面的项 */
    private void scrollByOffset(float dy) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        mOffset += dy;
        // Each time the offset passes half a row downward, the previous item becomes current and
        // one row is taken off. With 36px rows, an offset of 20 becomes item - 1 with offset -16,
        // and a non-cyclic wheel stops stepping at the first item.
        while (mOffset > mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem == 0) {
                break;
            }
            mCurrentItem = (mCurrentItem - 1 + count) % count;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem == count - 1) {
                break;
            }
            mCurrentItem = (mCurrentItem + 1) % count;
            mOffset += mItemHeight;
        }
        // At an end of a non-cyclic wheel, offset that would drag past that end is dropped, so the
        // end row cannot leave the middle.
        if (!mCyclic && ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == count - 1 && mOffset < 0))) {
            mOffset = 0;
        }
        invalidate();
    }

    private void finishScrolling() {
        // Snaps to the current item. Listeners are told only if a drag had started, so a plain tap
        // ends without callbacks.
        mOffset = 0;
        invalidate();
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener l : mScrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling; the drag that follows sends no new started
                // callback because the interrupted fling never called finishScrolling.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                // Keeps scrolling parents from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                scrollByOffset(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int vy = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mScrolling && Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    mLastScrollerY = 0;
                    // The fling starts from 0 with wide bounds, and computeScroll feeds each
                    // change in the Scroller's y to scrollByOffset, which is why mLastScrollerY
                    // restarts at 0.
                    mScroller.fling(0, 0, 0, vy, 0, 0, -100000, 100000);
                    invalidate();
                } else {
                    finishScrolling();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies only the movement since the previous frame; the invalidate inside
            // scrollByOffset brings about the next call to computeScroll.
            scrollByOffset(mScroller.getCurrY() - mLastScrollerY);
            mLastScrollerY = mScroller.getCurrY();
            if (mScroller.isFinished()) {
                finishScrolling();
            }
        }
    }
}
