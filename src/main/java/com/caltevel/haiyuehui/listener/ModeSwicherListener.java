/*
 * Callback fired on a mode switch, with a flag for offline.
 */
package com.caltevel.haiyuehui.listener;

/**
 * 模式切换监听器
 */
public interface ModeSwicherListener {

    public void onSwitchMode(boolean offLine);

}
