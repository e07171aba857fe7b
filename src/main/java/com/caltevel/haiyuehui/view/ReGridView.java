/*
 * Adds only constructors. Its all-rows measuring comes from the parent class, so changes there
 * apply here too.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动、展开全部行的 GridView（同 GridViewInScrollView）
 */
public class ReGridView extends GridViewInScrollView {

    public ReGridView(Context context) {
        super(context);
    }

    public ReGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
