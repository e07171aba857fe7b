/*
 * Callbacks that WheelView sends when a drag begins and after it settles.
 */
package com.caltevel.haiyuehui.view.wheel;

/**
 * 滚轮开始 / 停止滚动的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
