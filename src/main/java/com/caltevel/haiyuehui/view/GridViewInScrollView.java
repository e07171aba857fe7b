/*
 * GridView that reports the full height of all its rows, so a scrolling parent does the scrolling.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动容器（ScrollView、列表行）里的 GridView：展开全部行，自身不滚动
 */
public class GridViewInScrollView extends GridView {

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a measure spec hold the mode, so MAX_VALUE >> 2 fits in the size
        // bits. AT_MOST with that size lets the grid measure every row instead of fitting the
        // parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
