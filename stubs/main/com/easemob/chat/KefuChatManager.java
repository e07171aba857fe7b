package com.easemob.chat;

/**
 * Stand-in for the Easemob customer-service SDK's KefuChatManager: there is no local chat database.
 */
public class KefuChatManager {
    private static final KefuChatManager instance = new KefuChatManager();

    public static KefuChatManager getInstance() {
        return instance;
    }

    public void initDB(String username) {
    }

    public void loadDB() {
    }
}
