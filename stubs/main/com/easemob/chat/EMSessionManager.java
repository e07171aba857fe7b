package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's EMSessionManager: keeps who logged in last in this process.
 */
public class EMSessionManager {
    private static final EMSessionManager instance = new EMSessionManager();
    String lastLoginUser = "";

    public static EMSessionManager getInstance() {
        return instance;
    }

    public String getLastLoginUser() {
        return lastLoginUser;
    }
}
