/*
 * Two-column staggered RecyclerView that takes a ListAdapter. setAdapter wraps it so each
 * RecyclerView item is a FrameLayout holding the view that the ListAdapter's getView returns, and
 * the ListAdapter's change notices are passed on to the wrapper. A scroll listener reports when a
 * fling starts and stops, and calls the load-more listener when a downward scroll reaches the end.
 */
package com.caltevel.haiyuehui.view.pulltorefreshgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * 瀑布流列表（两列），接收普通的 ListAdapter；滑到底部时回调加载更多
 */
public class StaggeredGridView extends RecyclerView {

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    /** 快速滑动开始(true)与停止(false)，可用于暂停图片加载 */
    public interface OnFlingListener {
        void onFling(boolean isFling);
    }

    private ListAdapter mListAdapter;
    private int mItemMargin;
    private OnLoadmoreListener mLoadmoreListener;
    private OnFlingListener mFlingListener;

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Half the margin on every side of each item, plus half as view padding, gives a
                // full margin everywhere: with 10px, two items sit 5 + 5 apart and the edge gets 5
                // of padding + 5 of offset.
                outRect.set(mItemMargin / 2, mItemMargin / 2, mItemMargin / 2, mItemMargin / 2);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                // The dragging state is not reported; settling reports true and idle reports
                // false.
                if (mFlingListener != null && state != SCROLL_STATE_DRAGGING) {
                    mFlingListener.onFling(state == SCROLL_STATE_SETTLING);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Runs on each downward scroll callback that ends at the bottom, so it can be
                // called more than once as the end is reached.
                if (dy > 0 && !canScrollVertically(1) && mLoadmoreListener != null) {
                    mLoadmoreListener.onLoadmore();
                }
            }
        });
    }

    public void setItemMargin(int px) {
        mItemMargin = px;
        setPadding(px / 2, px / 2, px / 2, px / 2);
        // Decorations read mItemMargin when items are laid out, so they must be invalidated for a
        // new value to apply.
        invalidateItemDecorations();
    }

    public void setOnLoadmoreListener(OnLoadmoreListener l) {
        mLoadmoreListener = l;
    }

    public void setOnFlingListener(OnFlingListener l) {
        mFlingListener = l;
    }

    /** 把 ListAdapter 的 getView 装进 RecyclerView 的条目里 */
    public void setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        final Adapter<ViewHolder> wrapper = new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout box = new FrameLayout(parent.getContext());
                box.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(box) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                FrameLayout box = (FrameLayout) holder.itemView;
                // The box's current child is offered to getView as convertView. If the adapter
                // returns that same view the box is left as it is; otherwise its content is
                // replaced.
                View old = box.getChildCount() > 0 ? box.getChildAt(0) : null;
                View v = mListAdapter.getView(position, old, box);
                if (v != old) {
                    box.removeAllViews();
                    box.addView(v);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Passing on the ListAdapter's type keeps holders of different types in separate
                // recycled pools.
                return mListAdapter.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                // A null ListAdapter yields an empty list.
                return mListAdapter == null ? 0 : mListAdapter.getCount();
            }
        };
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Any onChanged notice becomes a full refresh of the wrapper.
                    wrapper.notifyDataSetChanged();
                }
            });
        }
        super.setAdapter(wrapper);
    }
}
