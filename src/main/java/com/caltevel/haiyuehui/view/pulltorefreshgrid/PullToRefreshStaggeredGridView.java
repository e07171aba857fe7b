/*
 * Pull-to-refresh from the top for a StaggeredGridView; the grid is not a ListView, so the top
 * hint sits above it in the container.
 */
package com.caltevel.haiyuehui.view.pulltorefreshgrid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新的瀑布流；到底部时由 StaggeredGridView 回调加载更多
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Bottom pulls never start; more items come from the grid's load-more listener instead.
        return false;
    }
}
