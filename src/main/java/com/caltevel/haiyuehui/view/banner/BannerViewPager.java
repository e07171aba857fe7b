/*
 * ViewPager that advances one page every 3 seconds on its Handler while started. On each page
 * selection it passes the real page index, the virtual position modulo the real count, to the
 * bound indicator. AutoScollBanner supplies the count and indicator through setLoopPageIndicator
 * once the adapter is set, and mAutoIndex follows the selected position.
 */
package com.caltevel.haiyuehui.view.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * 可自动循环翻页的 ViewPager，翻页时把真实位置告诉指示器
 */
public class BannerViewPager extends BaseViewPager {
    private static final long INTERVAL = 3000;
    /**
     * Bound to the looper of the thread that creates the view.
     */
    private final Handler mHandler = new Handler();
    private int mAutoIndex;
    private int mRealCount;
    private LoopCirclePageIndicator mIndicator;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The pager moves only when there is more than one page. The next tick is
                // scheduled either way, so the timer keeps running until stopCircleView.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mAutoIndex = position;
                showIndicator();
            }
        });
    }

    private void showIndicator() {
        if (mIndicator != null) {
            // Maps the virtual position to a real page, so position 1501 with 3 pages shows page
            // 1. A zero count shows page 0 without dividing by zero.
            mIndicator.setCurrent(mRealCount > 0 ? getCurrentItem() % mRealCount : 0);
        }
    }

    public void setLoopMode(boolean loop, int originPosition) {
        mAutoIndex = loop ? originPosition : 0;
    }

    public int getAutoCurrentIndex() {
        return mAutoIndex;
    }

    public void resetAutoCurrentIndex(int originPosition) {
        mAutoIndex = originPosition;
        // false jumps to the page without animation.
        setCurrentItem(originPosition, false);
    }

    public void setLoopPageIndicator(LoopCirclePageIndicator indicator, int realCount) {
        mIndicator = indicator;
        mRealCount = realCount;
        showIndicator();
    }

    public void startCircleView() {
        // Clearing first stops repeated starts from stacking two timers.
        stopCircleView();
        mHandler.postDelayed(mNext, INTERVAL);
    }

    public void stopCircleView() {
        mHandler.removeCallbacks(mNext);
    }
}
