/*
 * Pull-to-refresh around an ExpandableListView. Because that view is a ListView, the base class
 * adds the top hint as its header, and each pull end is allowed only when the list's scroll
 * position permits it.
 */
package com.caltevel.haiyuehui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载的 ExpandableListView
 */
public class PullExpanableListView extends PullToRefreshBase<ExpandableListView> {

    public PullExpanableListView(Context context) {
        super(context);
    }

    public PullExpanableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes apply only to the container.
        return new ExpandableListView(context);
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
