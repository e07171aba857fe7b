package com.core.framework.store.DB;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.core.framework.app.MyApplication;
import com.core.framework.develop.LogUtil;

/**
 * The app's one SQLite database, opened on first use. Tables are created by the Beans themselves.
 * After an upgrade the listener gets the opened database, whose getVersion() is then already the
 * new VERSION; a listener set after that upgrade gets it when it is set.
 */
public class Database {
    private static final String NAME = "core.db";
    private static final int VERSION = 2;
    private static Database instance;

    private final SQLiteOpenHelper mHelper;
    private DatabaseOnUpgradeListener mListener;
    private boolean mUpgradePending;

    public interface DatabaseOnUpgradeListener {
        void onUpgrade(SQLiteDatabase db);
    }

    static synchronized Database getInstance() {
        if (instance == null) {
            instance = new Database(MyApplication.getInstance());
        }
        return instance;
    }

    private Database(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                mUpgradePending = true;
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                notifyUpgrade(db);
            }
        };
    }

    private synchronized void notifyUpgrade(SQLiteDatabase db) {
        if (mUpgradePending && mListener != null) {
            mUpgradePending = false;
            mListener.onUpgrade(db);
        }
    }

    public synchronized SQLiteDatabase getDb() {
        return mHelper.getWritableDatabase();
    }

    /** @return false when the statement fails */
    public boolean execSql(String sql) {
        try {
            getDb().execSQL(sql);
            return true;
        } catch (SQLException e) {
            LogUtil.w(e);
            return false;
        }
    }

    public synchronized void setOnUpgradeListener(DatabaseOnUpgradeListener listener) {
        mListener = listener;
        if (mUpgradePending) {
            notifyUpgrade(getDb());
        }
    }
}
