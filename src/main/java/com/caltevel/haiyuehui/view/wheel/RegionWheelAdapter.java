/*
 * Shows the area name of each RegionInfo in the list passed to setmList; until a list is set it
 * reports no items.
 */
package com.caltevel.haiyuehui.view.wheel;

import android.content.Context;

import com.caltevel.haiyuehui.model.RegionInfo;

import java.util.List;

/**
 * 地区滚轮：显示地区名
 */
public class RegionWheelAdapter extends WheelViewAdapter {
    private List<RegionInfo> mList;

    public RegionWheelAdapter(Context context) {
    }

    public void setmList(List<RegionInfo> list) {
        mList = list;
    }

    @Override
    public int getItemsCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return mList.get(index).getArea_name();
    }
}
