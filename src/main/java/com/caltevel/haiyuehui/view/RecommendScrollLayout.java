/*
 * Horizontal scroller that sizes each child of its single content group to a square a third of its
 * own width wide, and reports taps on those children with their index. The content group is found
 * lazily in onMeasure, because it may not exist yet when the constructor runs. Each measure pass
 * also sets every child's click listener, so children added later get one too, and the height
 * passed on is the tallest child plus margins.
 */
package com.caltevel.haiyuehui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.caltevel.haiyuehui.model.GoodInfo;

import java.util.List;

public class RecommendScrollLayout extends HorizontalScrollView {
    private Activity mContext;
    private ViewGroup mContentView;
    List<GoodInfo> mGoodss;

    public RecommendScrollLayout(Context context) {
        super(context);
        mContext = (Activity) context;
        init();
    }

    public RecommendScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    private void init() {
        // When inflated from XML this is usually null, since children are added after
        // construction; onMeasure tries again.
        mContentView = (ViewGroup) getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentView == null) {
            mContentView = (ViewGroup) getChildAt(0);
        }
        if(mContentView != null){
            int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int max_height = 0;
            for (int i = 0; i < mContentView.getChildCount(); i++) {
                final View child = mContentView.getChildAt(i);
                final int position = i;
                // The listener is set again on every pass, replacing the previous one; position is
                // the child's index in the content group.
                child.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(mOnItemListener != null){
                            mOnItemListener.onItemClick(child,position);
                        }
                    }
                });
                max_height = Math.max(max_height, child.getHeight());
                // Width is a third of the inner width minus the child's own side margins, and the
                // height is the same. Example: 1080 wide, no padding and 5 px margins give 360 -
                // 10 = 350, so lp.width = 350 and lp.height = 360.
                int childWidth = (sizeWidth - getPaddingLeft() - getPaddingRight())/3;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                childWidth = childWidth - lp.leftMargin - lp.rightMargin;
                int childHeight = 1 * childWidth;
                lp.height = childHeight + 10;
                lp.width = childWidth;
                child.setLayoutParams(lp);
                // max_height keeps the tallest value found, either a child's current height or its
                // new height plus its vertical margins.
                if (max_height < (lp.topMargin + childHeight + lp.bottomMargin)) {
                    max_height = lp.topMargin + childHeight + lp.bottomMargin;
                }
            }
            // The height spec is rebuilt from that maximum with the original mode.
            super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(max_height, modeHeight));
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }
    
    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    /**
     * Null until setOnItemListener is called, and taps are ignored until then.
     */
    private OnItemListener mOnItemListener;
    
    public interface OnItemListener{
        void onItemClick(View item, int position);
    }
}
