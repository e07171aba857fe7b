/*
 * ViewPager subclass with the two standard constructors that adds only a nested single-tap
 * listener interface; BannerViewPager builds on it.
 */
package com.caltevel.haiyuehui.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播 ViewPager 的基类
 */
public class BaseViewPager extends ViewPager {

    /** 单击当前页 */
    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
