/*
 * Adds a typed listener that receives the container itself. Because callRefreshListener is
 * replaced, only this listener is called, and a no-argument listener set through the parent's
 * setter is ignored.
 */
package com.caltevel.haiyuehui.view.pulltorefreshgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 瀑布流用的下拉刷新容器：拖拽与提示沿用列表的 PullToRefreshBase，回调带上自身
 */
public abstract class PullToRefreshBase<T extends View> extends com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase<T> {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private OnRefreshListener<T> mGridListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads the parent's setter and is told apart from it by its parameter type.
     */
    public void setOnRefreshListener(OnRefreshListener<T> l) {
        mGridListener = l;
    }

    @Override
    protected void callRefreshListener() {
        if (mGridListener != null) {
            mGridListener.onRefresh(this);
        }
    }
}
