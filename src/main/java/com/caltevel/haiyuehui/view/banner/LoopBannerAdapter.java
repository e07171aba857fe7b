/*
 * Pager adapter that, for several pages, offers a thousand times as many virtual positions and
 * maps each one to a real view by modulo, so one view serves many positions. The pager starts at
 * getOriginPosition, so swipes can run far in either direction. mShownAt records where each shared
 * view was last placed, and setData clears it along with the list.
 */
package com.caltevel.haiyuehui.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环轮播的适配器：页数放大为真实页数的若干倍，从中间(originPosition)开始，左右都能一直滑
 */
public class LoopBannerAdapter extends PagerAdapter {
    private static final int LOOP_TIMES = 1000;
    private List<View> mViews;
    /** 每个 View 当前所在的位置（一个 View 服务于所有同余的位置） */
    private final Map<View, Integer> mShownAt = new IdentityHashMap<View, Integer>();

    public LoopBannerAdapter(List<View> views) {
        mViews = views;
    }

    public void setData(List<View> views) {
        mViews = views;
        mShownAt.clear();
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return mViews == null ? 0 : mViews.size();
    }

    public int getOriginPosition() {
        // count * 1000 / 2 is a multiple of count, so the origin maps to real page 0; three pages
        // give 1500.
        return getRealCount() > 1 ? getRealCount() * LOOP_TIMES / 2 : 0;
    }

    public int convertRealPosition(int position) {
        int count = getRealCount();
        // Zero pages map to 0 instead of dividing by zero.
        return count == 0 ? 0 : position % count;
    }

    public View getItem(int position) {
        return mViews.get(convertRealPosition(position));
    }

    @Override
    public int getCount() {
        // With one page or none there is no looping, and the pager shows just that many.
        return getRealCount() > 1 ? getRealCount() * LOOP_TIMES : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which setData relies on.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = getItem(position);
        // A view serves every position with the same remainder, so it may still sit in the
        // container at another position and must be detached before it is added.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        // Records where the view now sits, for the check in destroyItem.
        mShownAt.put(v, position);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 同一个 View 可能已被 instantiateItem 挪到另一个位置（如往回翻页时），那时不能再移除
        if (Integer.valueOf(position).equals(mShownAt.get(object))) {
            container.removeView((View) object);
        }
    }
}
