package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Stand-in for the Easemob chat SDK's EMChatManager (IM sign-in). There is no IM server: login
 * answers its callback with an error at once, and nobody is ever logged in.
 */
public class EMChatManager {
    /** The code the SDK gives when it cannot reach its server. */
    public static final int SERVER_NOT_REACHABLE = -1003;
    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (callback != null) {
            callback.onError(SERVER_NOT_REACHABLE, "server not reachable");
        }
    }
}
