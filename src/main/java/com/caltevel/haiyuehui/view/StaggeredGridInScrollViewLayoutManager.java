/*
 * Staggered grid layout manager that refuses vertical scrolling, so a RecyclerView using it leaves
 * vertical drags to the outer ScrollView.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * ScrollView 里的瀑布流：高度不限时排出全部条目（自动测量），自身不再纵向滚动，交给外层 ScrollView
 */
public class StaggeredGridInScrollViewLayoutManager extends StaggeredGridLayoutManager {

    public StaggeredGridInScrollViewLayoutManager(int spanCount, int orientation, Context context) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
