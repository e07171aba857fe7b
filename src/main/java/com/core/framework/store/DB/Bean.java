package com.core.framework.store.DB;

/**
 * One table of the app database: constructing a Bean hands it the database and creates its table.
 */
public abstract class Bean {
    protected Database db;

    protected Bean() {
        db = Database.getInstance();
        createTable();
    }

    /** The same object as db. */
    public Database getDatabase() {
        return db;
    }

    public abstract void createTable();
}
