/*
 * Draws one dot per real page of a looping banner. setViewPager reads the starting page and
 * setCurrent moves the highlight. onDraw asks the LoopBannerAdapter for the real count on every
 * draw, so only the highlight index is stored here. Nothing is drawn until a pager with a
 * LoopBannerAdapter is set, or while setNeedCircle(false) is in force.
 */
package com.caltevel.haiyuehui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环轮播的圆点指示器：只画真实页数个圆点
 */
public class LoopCirclePageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BannerViewPager mViewPager;
    private boolean mNeedCircle = true;
    private int mCurrent;
    /**
     * Dot radius in px, 3dp; at density 2 it is 6px.
     */
    private final float mRadius;

    public LoopCirclePageIndicator(Context context) {
        this(context, null);
    }

    public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(BannerViewPager viewPager) {
        mViewPager = viewPager;
        // The pager's current item is mapped through convertRealPosition so the dot index matches
        // real pages; any other adapter starts at 0.
        mCurrent = viewPager.getAdapter() instanceof LoopBannerAdapter
                ? ((LoopBannerAdapter) viewPager.getAdapter()).convertRealPosition(viewPager.getCurrentItem()) : 0;
        invalidate();
    }

    public void setNeedCircle(boolean needCircle) {
        mNeedCircle = needCircle;
        invalidate();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    void setCurrent(int realPosition) {
        mCurrent = realPosition;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is four radii (two dot diameters) plus vertical padding, so 24px plus padding at
        // density 2; width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mRadius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mNeedCircle || mViewPager == null || !(mViewPager.getAdapter() instanceof LoopBannerAdapter)) {
            return;
        }
        int count = ((LoopBannerAdapter) mViewPager.getAdapter()).getRealCount();
        // Centres sit three radii apart, which leaves one radius of space between neighbouring
        // dots.
        float gap = mRadius * 3;
        // Left-most centre that keeps the row centred: width 300, 5 dots and gap 18 give (300 -
        // 72) / 2 = 114.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current dot is opaque white and the others are white at about half alpha.
            mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80ffffff);
            canvas.drawCircle(x + gap * i, y, mRadius, mPaint);
        }
    }
}
