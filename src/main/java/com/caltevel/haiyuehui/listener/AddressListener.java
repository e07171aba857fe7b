/*
 * Callback told with an int type whenever address data is updated.
 */
package com.caltevel.haiyuehui.listener;

/**
 * 地址监听器
 */
public interface AddressListener {

    public void addressUpdate(int type);

}
