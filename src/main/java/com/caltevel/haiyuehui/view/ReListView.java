/*
 * ListView whose height covers every item, leaving scrolling to its container.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动容器里的 ListView：展开全部条目，自身不滚动
 */
public class ReListView extends ListView {

    public ReListView(Context context) {
        super(context);
    }

    public ReListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a size that fits in the spec's size bits lets the list measure all items
        // instead of fitting the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
