/*
 * Row of equal-width titles with a 2 dp underline under the current one. setTitles must come
 * before initWith or initWithNoMargin, which build the titles through createTitles. Clicks
 * recolour the titles and notify the listener, while scroll moves the underline, so callers drive
 * both. mCurrent is shared by scroll, drawing and the highlight applied after each rebuild.
 */
package com.caltevel.haiyuehui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排平分宽度的标题 + 当前标题下的下划线
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public interface TitleListener {
        void titleOnClick(int index);

        /** 返回 null 时使用默认的文字标题 */
        View createView(int index);
    }

    /**
     * ARGB text colours; the selected one is also the underline colour.
     */
    private static final int COLOR_SELECTED = 0xffe4393c;
    private static final int COLOR_NORMAL = 0xff333333;

    private String[] mTitles;
    private TitleListener mListener;
    private boolean mLineForTextView;
    private int mCurrent;
    private final Paint mLinePaint = new Paint();
    private final float mDensity;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(COLOR_SELECTED);
    }

    /** 下划线只和文字一样宽（否则与整格同宽） */
    public void setLineForTextView(boolean lineForTextView) {
        mLineForTextView = lineForTextView;
    }

    public void setTitles(String[] titles, TitleListener listener) {
        mTitles = titles;
        mListener = listener;
    }

    /** 生成标题，左右留边距 */
    public void initWith(Activity activity) {
        // 15 dp converted to pixels using the screen density.
        int margin = (int) (15 * mDensity);
        setPadding(margin, 0, margin, 0);
        createTitles(activity);
    }

    public void initWithNoMargin(Activity activity) {
        setPadding(0, 0, 0, 0);
        createTitles(activity);
    }

    private void createTitles(Context context) {
        removeAllViews();
        for (int i = 0; i < mTitles.length; i++) {
            // A view from the listener replaces the default TextView for that index.
            View v = mListener == null ? null : mListener.createView(i);
            if (v == null) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setText(mTitles[i]);
                v = tv;
            }
            final int index = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click recolours the titles but leaves the underline in place until scroll
                    // is called.
                    changeTextView(index);
                    if (mListener != null) {
                        mListener.titleOnClick(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among the titles.
            addView(v, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Re-applies the highlight for the current index after a rebuild.
        changeTextView(mCurrent);
    }

    /** 高亮第 index 个标题 */
    public void changeTextView(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only TextView children are recoloured, so custom views from createView keep their
            // own colours.
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    /** 下划线移到第 index 个标题下 */
    public void scroll(int index) {
        mCurrent = index;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the underline lies on top of them.
        super.dispatchDraw(canvas);
        View child = getChildAt(mCurrent);
        // With no child at mCurrent, as before the titles are built, no underline is drawn.
        if (child == null) {
            return;
        }
        float left = child.getLeft(), right = child.getRight();
        if (mLineForTextView && child instanceof TextView) {
            TextView tv = (TextView) child;
            float w = tv.getPaint().measureText(tv.getText().toString());
            // Centres a line as wide as the text in its cell. A cell from 0 to 200 with text 60
            // wide gives a line from 70 to 130.
            left = (left + right - w) / 2;
            right = left + w;
        }
        // Fills the bottom 2 dp of the view.
        canvas.drawRect(left, getHeight() - 2 * mDensity, right, getHeight(), mLinePaint);
    }
}
