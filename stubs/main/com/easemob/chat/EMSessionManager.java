package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's EMSessionManager: nobody has logged in.
 */
public class EMSessionManager {
    private static final EMSessionManager instance = new EMSessionManager();

    public static EMSessionManager getInstance() {
        return instance;
    }

    public String getLastLoginUser() {
        return "";
    }
}
