package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.util.EMLog;

/**
 * Stand-in for the Easemob chat SDK's EMChat. There is no IM server: settings are kept, the
 * login is the one EMChatManager took, and a log upload has nothing to send, so it succeeds at once.
 */
public class EMChat {
    private static final EMChat instance = new EMChat();
    private Context appContext;
    private String appkey;

    public static EMChat getInstance() {
        return instance;
    }

    public void setDebugMode(boolean enabled) {
    }

    public void setLogMode(EMLog.ELogMode mode) {
    }

    public void setAutoLogin(boolean autoLogin) {
    }

    public void setAppInited() {
    }

    public void setInitSingleProcess(boolean singleProcess) {
    }

    public void uploadLog(EMCallBack cb) {
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkey() {
        return appkey;
    }

    public boolean isLoggedIn() {
        return !EMSessionManager.getInstance().getLastLoginUser().isEmpty();
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setServerAddress(String[] imHosts, String[] restHosts) {
    }
}
