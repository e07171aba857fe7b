package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Stand-in for the Easemob chat SDK's EMChatManager (IM sign-in). There is no IM server: login
 * takes the user as the SDK does after its server accepts it, and answers onSuccess at once.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        EMSessionManager.getInstance().lastLoginUser = username;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
