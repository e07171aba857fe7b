/*
 * Pull-to-refresh around a plain ListView. A pull from the top is allowed only when the first row
 * is fully in view, and a pull from the bottom only when the last row is.
 */
package com.caltevel.haiyuehui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView；列表带一个头（下拉提示），条目 position 从 1 开始
 */
public class PullListView extends PullToRefreshBase<ListView> {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtTop(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isListAtBottom(mRefreshableView);
    }
}
