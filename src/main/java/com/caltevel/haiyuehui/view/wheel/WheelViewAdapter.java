/*
 * Data a WheelView draws: how many items there are and the text of each.
 */
package com.caltevel.haiyuehui.view.wheel;

/**
 * 滚轮的数据：条数与每条的文字
 */
public abstract class WheelViewAdapter {

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
