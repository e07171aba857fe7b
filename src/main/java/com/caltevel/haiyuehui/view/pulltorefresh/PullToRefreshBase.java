/*
 * Holds a scrollable child between two hint TextViews whose height follows the finger.
 * onInterceptTouchEvent decides from the mode and the subclass's at-top or at-bottom test whether
 * a vertical drag belongs to the container. onTouchEvent then sizes the matching hint and, on a
 * release past the trigger height, enters the refreshing state and calls the listener. No new drag
 * starts until onRefreshComplete clears that state, and mFromEnd records the active end for
 * isHeaderShown and isFooterShown.
 */
package com.caltevel.haiyuehui.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器。
 * mode：1 只在顶部下拉刷新，2 只在底部上拉，3 两端都可，-1 关闭。
 * 顶部下拉刷新时 isFooterShown() 为 true；底部上拉加载下一页（下一页的"头"）时 isHeaderShown() 为 true。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int MODE_START = 1, MODE_END = 2;

    protected T mRefreshableView;
    private TextView mStartView, mEndView;
    private int mMode = MODE_START;
    private OnRefreshListener mListener;
    private boolean mRefreshing, mDragging, mFromEnd;
    private float mDownY;
    /**
     * mTriggerHeight, 60dp, is the hint height a release must reach, and also the height held
     * while refreshing.
     */
    private final int mTouchSlop, mTriggerHeight;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mStartView = createLoadingView(context);
        mEndView = createLoadingView(context);
        // The child must exist before addStartView checks its type; subclasses build it during
        // this super constructor, before their own field initialisers run.
        mRefreshableView = createRefreshableView(context, attrs);
        addStartView(mStartView);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(mEndView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createLoadingView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 列表已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 列表已在底部 */
    protected abstract boolean isReadyForPullEnd();

    /** 顶部提示默认放在本容器顶部；列表类把它放作列表唯一的头（position 0） */
    private void addStartView(View v) {
        if (mRefreshableView instanceof ListView) {
            FrameLayout box = new FrameLayout(getContext());
            // The header content starts at zero height and scrolls with the rows; false keeps the
            // header from being selectable.
            box.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            ((ListView) mRefreshableView).addHeaderView(box, null, false);
        } else {
            addView(v, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    protected static boolean isListAtTop(AbsListView lv) {
        // An empty list counts as at top. Otherwise row 0 must be visible with its top not above
        // the top padding, so a partly scrolled first row fails.
        return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0) != null
                && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    protected static boolean isListAtBottom(AbsListView lv) {
        int last = lv.getCount() - 1;
        View child = lv.getChildAt(lv.getChildCount() - 1);
        // Mirror case: the last position must be visible and its view's bottom must sit within the
        // bottom padding.
        return lv.getCount() == 0 || (lv.getLastVisiblePosition() == last && child != null
                && child.getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mListener = l;
    }

    /** 底部（加载下一页）一端正在显示 */
    public boolean isHeaderShown() {
        return mRefreshing && mFromEnd;
    }

    /** 顶部（下拉刷新）一端正在显示 */
    public boolean isFooterShown() {
        return mRefreshing && !mFromEnd;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // Both hints collapse, and because mRefreshing is already false they show the idle text.
        setPull(mStartView, 0);
        setPull(mEndView, 0);
    }

    protected void callRefreshListener() {
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private boolean allows(int end) {
        // mMode > 0 matters because -1 has every bit set: -1 & 1 is 1, so the disabled mode would
        // otherwise allow both ends.
        return mMode > 0 && (mMode & end) != 0;
    }

    private void setPull(TextView v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
        boolean over = height >= mTriggerHeight;
        if (v == mStartView) {
            v.setText(mRefreshing ? "正在刷新..." : over ? "松开刷新" : "下拉刷新");
        } else {
            v.setText(mRefreshing ? "正在加载..." : over ? "松开加载更多" : "上拉加载更多");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh, or with a mode of 0 or below, touches go straight to the child.
        if (mRefreshing || mMode <= 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pull distance is measured from this point for the whole gesture, touch slop
                // included.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A move down past slop claims the gesture only if the top end is allowed and the
                // child is at its top; a move up past slop is handled the same way for the bottom.
                if (dy > mTouchSlop && allows(MODE_START) && isReadyForPullStart()) {
                    mDragging = true;
                    mFromEnd = false;
                } else if (dy < -mTouchSlop && allows(MODE_END) && isReadyForPullEnd()) {
                    mDragging = true;
                    mFromEnd = true;
                }
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent instead of the child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        // Half the finger travel toward the open end, never negative: at density 3 the trigger is
        // 180px, so the finger must travel 360px.
        int pull = (int) Math.max(0, (mFromEnd ? mDownY - ev.getY() : ev.getY() - mDownY) / 2);
        TextView v = mFromEnd ? mEndView : mStartView;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setPull(v, pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Only a real lift past the trigger starts a refresh; a cancelled gesture always
                // collapses the hint.
                if (pull >= mTriggerHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setPull(v, mTriggerHeight);
                    callRefreshListener();
                } else {
                    setPull(v, 0);
                }
                return true;
        }
        return true;
    }
}
