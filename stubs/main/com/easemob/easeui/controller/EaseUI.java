package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * Stand-in for the Easemob EaseUI kit's EaseUI: init initialises the (stand-in) EMChat.
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context) {
        EMChat.getInstance().init(context);
        return true;
    }
}
