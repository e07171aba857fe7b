/*
 * Stores string key/value pairs in the preferences table of the shared app database. The Bean
 * constructor runs createTable() once when the singleton is built, and then get and save go
 * straight to SQL.
 */
package com.core.framework.store.DB.beans;

import android.database.Cursor;

import com.core.framework.store.DB.Bean;

/**
 * Key/value pairs in the app database; a missing key reads as "".
 */
public class Preferences extends Bean {
    private static Preferences instance;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private Preferences() {
    }

    @Override
    public void createTable() {
        db.execSql("CREATE TABLE IF NOT EXISTS preferences (p_key TEXT PRIMARY KEY, p_value TEXT)");
    }

    public String get(String key) {
        Cursor c = db.getDb().rawQuery("SELECT p_value FROM preferences WHERE p_key = ?", new String[]{key});
        try {
            // Gives "" both when no row matches and when the stored value is NULL.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public void save(String key, String value) {
        // REPLACE on the primary key p_key overwrites any existing row for that key.
        db.getDb().execSQL("REPLACE INTO preferences (p_key, p_value) VALUES (?, ?)", new Object[]{key, value});
    }
}
