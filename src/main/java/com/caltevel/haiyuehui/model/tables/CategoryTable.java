/*
 * Stores product categories in a local SQLite table and reads them back as CategoryInfo lists. A
 * single lazily created instance caches the SQLiteDatabase taken from the inherited db helper.
 * Every public method calls initDatabase first, so calling init beforehand is optional. The table
 * must already exist through createTable, since no other method creates it. Writes run in one
 * transaction keyed on gc_id, and all reads go through parse, which closes the cursor and returns
 * an immutable empty list when there are no rows.
 */
package com.caltevel.haiyuehui.model.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.core.framework.develop.LogUtil;
import com.core.framework.store.DB.Bean;
import com.caltevel.haiyuehui.model.CategoryInfo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品分类
 *
 */
public class CategoryTable extends Bean {
    /**
     * parse looks columns up by these names, so renaming one means changing both createTable's
     * schema and the literal column list in saveList.
     */
    private static final String TABLE_NAME = "category";
    private static final String gc_id = "gc_id";
    private static final String gc_name = "gc_name";
    private static final String type_id = "type_id";
    private static final String type_name = "type_name";
    private static final String gc_parent_id = "gc_parent_id";
    private static final String gc_sort = "gc_sort";
    private static final String gc_title = "gc_title";
    private static final String gc_keywords = "gc_keywords";
    private static final String gc_description = "gc_description";
    private static final String deep = "deep";
    private static final String thumb_bananer = "thumb_bananer";

    /**
     * Fetched once from db.getDb() and then reused by every query; it is only assigned while null,
     * so a closed database stays cached.
     */
    private SQLiteDatabase dataBase;

    /**
     * The holder class delays construction until the first call, and the JVM guarantees it is
     * built only once.
     */
    public static synchronized CategoryTable getInstance() {
        return CategoryTableHolder.instance;
    }

    private static class CategoryTableHolder {
        private static CategoryTable instance = new CategoryTable();
    }

    private CategoryTable() {
    }

    @Override
    public void createTable() {
        // gc_id is the primary key, which lets the REPLACE in saveList overwrite an existing
        // category instead of adding a duplicate; deep is the only integer column.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                gc_id + " TEXT PRIMARY KEY, " +
                gc_name + " TEXT, " +
                type_id + " TEXT, " +
                type_name + " TEXT, " +
                gc_parent_id + " TEXT, " +
                gc_sort + " TEXT, " +
                gc_title + " TEXT, " +
                gc_keywords + " TEXT, " +
                gc_description + " TEXT, " +
                deep + " INTEGER, " +
                thumb_bananer + " TEXT);";

        db.execSql(sql);
    }

    public void init() {
        initDatabase();
    }

    private void initDatabase() {
        if (this.dataBase == null) {
            this.dataBase = db.getDb();
        }

        // A closed database is only logged; the method neither reopens it nor stops the caller.
        if (!dataBase.isOpen()) {
            LogUtil.d("database 没有打开");
        }
    }

    /**
     * 保存
     *
     * @param list
     */
    public void saveList(List<CategoryInfo> list) {
        initDatabase();

        try {
            // All rows commit together: if any execSQL throws, setTransactionSuccessful is skipped
            // and endTransaction in finally rolls back every row of this call. A null list throws
            // inside the try, so the transaction is still ended.
            dataBase.beginTransaction();
            String sql = "REPLACE INTO category (gc_id, gc_name, type_id, type_name, gc_parent_id, gc_sort, gc_title, gc_keywords, gc_description, deep, thumb_bananer) values (?, ?, ?, ?, ?,?,?,?,?,?,?)";

            // REPLACE deletes any row with the same gc_id before inserting, so if the list holds
            // two entries with gc_id "5", the later one wins; an empty list commits nothing.
            for (CategoryInfo model : list) {
                dataBase.execSQL(sql, new Object[]{
                        model.getGc_id(), model.getGc_name(),
                        model.getType_id(), model.getType_name(),
                        model.getGc_parent_id(), model.getGc_sort(),
                        model.getGc_title(), model.getGc_keywords(),
                        model.getGc_description(), model.getDeep(), model.getThumb_bananer()});
            }

            dataBase.setTransactionSuccessful();
        } finally {
            dataBase.endTransaction();
        }
    }

    /**
     * 获取
     *
     * @return
     */
    public List<CategoryInfo> getList() {
        initDatabase();
        // Collections.emptyList() is immutable, so a caller that tries to add to a result with no
        // rows gets UnsupportedOperationException.
        List<CategoryInfo> list = Collections.emptyList();
        if (dataBase != null) {
            Cursor cursor = dataBase.query(TABLE_NAME, null, null, null, null, null, null);
            list = parse(cursor);
        }
        return list;
    }

    /**
     * 按爹找儿子
     *
     * @param parentId
     * @return
     */
    public List<CategoryInfo> getListByParentId(String parentId) {
        initDatabase();
        List<CategoryInfo> list = Collections.emptyList();

        // parentId is bound as a parameter, not concatenated into the SQL. Because = never matches
        // NULL in SQL, rows with a null gc_parent_id are never returned.
        final String sql = "select * from " + TABLE_NAME + " where " + gc_parent_id + "=?";
        if (dataBase != null) {
            Cursor cursor = dataBase.rawQuery(sql, new String[]{parentId});
            list = parse(cursor);
        }
        return list;
    }

    /**
     * 数据转换
     *
     * @param cursor
     * @return 无数据时为 Collections.emptyList()
     */
    private List<CategoryInfo> parse(Cursor cursor) {
        List<CategoryInfo> result = Collections.emptyList();
        // moveToFirst also serves as the empty check: with zero rows the cursor is closed here and
        // the shared empty list is returned.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }

        List<CategoryInfo> list = new LinkedList<>();
        try {
            do {
                CategoryInfo model = new CategoryInfo();
                // Columns are found by name through getColumnIndex, so the column order of the
                // query does not matter.
                model.setGc_id(cursor.getString(cursor.getColumnIndex(gc_id)));
                model.setGc_name(cursor.getString(cursor.getColumnIndex(gc_name)));
                model.setType_id(cursor.getString(cursor.getColumnIndex(type_id)));
                model.setType_name(cursor.getString(cursor.getColumnIndex(type_name)));
                model.setGc_parent_id(cursor.getString(cursor.getColumnIndex(gc_parent_id)));
                model.setGc_sort(cursor.getString(cursor.getColumnIndex(gc_sort)));
                model.setGc_title(cursor.getString(cursor.getColumnIndex(gc_title)));
                model.setGc_keywords(cursor.getString(cursor.getColumnIndex(gc_keywords)));
                model.setGc_description(cursor.getString(cursor.getColumnIndex(gc_description)));
                model.setDeep(cursor.getInt(cursor.getColumnIndex(deep)));
                model.setThumb_bananer(cursor.getString(cursor.getColumnIndex(thumb_bananer)));
                list.add(model);
            } while (cursor.moveToNext());
        } finally {
            // finally closes the cursor even when a getter throws mid-loop; the partly filled list
            // is then discarded.
            if (cursor != null) {
                cursor.close();
            }
        }
        result = list;
        return result;
    }

    /**
     * 清空数据
     *
     * @return
     */
    public boolean cleanTable() {
        initDatabase();
        final String sql = "DELETE FROM " + TABLE_NAME;
        // Removes every row but keeps the table; the return value is whatever db.execSql reports.
        return db.execSql(sql);
    }

    /**
     * 获得数据量
     *
     * @return
     */
    private int getCount() {
        initDatabase();
        int ret = 0;
        if (dataBase != null) {
            final String sql = "SELECT count(1) FROM " + TABLE_NAME;
            Cursor cursor = dataBase.rawQuery(sql, null);
            // A count query always yields exactly one row, so moveToFirst needs no check; an empty
            // table gives 0.
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }
}
