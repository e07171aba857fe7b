/*
 * Stores region records (id, name, parent id, depth, sort key and type, all as text) in one SQLite
 * table, and reads them back either as the children of a parent id or as a single region by its
 * own id. getInstance hands out one shared instance. createTable makes the table if absent and
 * registers the same instance for upgrade callbacks. The table has no key, so storing an id twice
 * leaves two rows. Both queries rebuild each RegionInfo by looking up columns by name.
 */
package com.caltevel.haiyuehui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.core.framework.store.DB.Bean;
import com.core.framework.store.DB.Database;
import com.caltevel.haiyuehui.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class RegionDB extends Bean implements Database.DatabaseOnUpgradeListener {
    private static RegionDB mInstance;
    private static final String tableName = "region";
    private static final String tableName1 = "region1";
    private static final String tableName2 = "region2";
    private static final String tableName3 = "region3";

    private static final String regionId = "area_id";
    private static final String regionName = "area_name";
    private static final String regionPId = "area_parent_id";
    private static final String regionDeep = "area_deep";
    private static final String regionSort = "area_sort";
    private static final String regionType = "area_type";
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static RegionDB getInstance() {
        if (mInstance == null) {
            mInstance = new RegionDB();
        }
        return mInstance;
    }

    @Override
    public void createTable() {
        // Registering before the CREATE runs means onUpgrade reaches this instance. Because of IF
        // NOT EXISTS, calling createTable again keeps the existing rows.
        this.getDatabase().setOnUpgradeListener(this);
        String sqlnew = "CREATE TABLE IF NOT EXISTS " +
                tableName + " (" + regionId + " TEXT," + regionName + " TEXT,"
                + regionPId + " TEXT," + regionDeep + " TEXT," + regionSort + " TEXT," + regionType + " TEXT" + ")";
        this.getDatabase().execSql(sqlnew);
    }

    public void addRegion(RegionInfo region, boolean isClose) {
        SQLiteDatabase sqlDB = db.getDb();

        // A closed database makes the call return without writing anything and without telling the
        // caller.
        if (!sqlDB.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(regionId, region.getArea_id());
        values.put(regionName, region.getArea_name());
        values.put(regionPId, region.getArea_parent_id());
        values.put(regionDeep, region.getArea_deep());
        values.put(regionSort, region.getArea_sort());
        values.put(regionType, region.getType());
        // Each call inserts a fresh row, so adding the same region twice yields two rows;
        // getRegionList then lists it twice.
        sqlDB.insert(tableName, null, values);

    }

    public List<RegionInfo> getRegionList(String pID) {
        // The parent id is bound through the ? placeholder rather than concatenated, so it is
        // compared as a plain string value.
        String sql = "select * from  " + tableName + " where "
                + regionPId + " = ? ";

        List<RegionInfo> list = new ArrayList<RegionInfo>();
        RegionInfo region = null;
        Cursor cursor = null;
        try {
            cursor = db.getDb().rawQuery(
                    sql, new String[] {pID});
            // For a parent with no children the loop never runs and an empty list is returned,
            // never null.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    region = new RegionInfo();
                    region.setArea_id(cursor.getString(cursor
                            .getColumnIndex(regionId)));
                    region.setArea_name(cursor.getString(cursor
                            .getColumnIndex(regionName)));

                    region.setArea_parent_id(cursor.getString(cursor
                            .getColumnIndex(regionPId)));
                    region.setArea_deep(cursor.getString(cursor
                            .getColumnIndex(regionDeep)));
                    region.setArea_sort(cursor.getString(cursor
                            .getColumnIndex(regionSort)));
                    region.setType(cursor.getString(cursor
                            .getColumnIndex(regionType)));

                    list.add(region);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // The exception is not rethrown, so the caller gets whatever regions were added before
            // the failure, possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public RegionInfo getRegionByID(String id,int deep) {
        // The second int argument plays no part in the query; only the id selects rows.
        String sql = "select * from " + tableName;
        sql += " where " + regionId+ " = ? ";
        RegionInfo region = null;
        Cursor cursor = null;
        try {
            cursor = db.getDb().rawQuery(
                    sql, new String[]{id});
            // the last matching row wins
            while (cursor.moveToNext()) {
                region = new RegionInfo();
                region.setArea_id(cursor.getString(cursor
                        .getColumnIndex(regionId)));
                region.setArea_name(cursor.getString(cursor
                        .getColumnIndex(regionName)));

                region.setArea_parent_id(cursor.getString(cursor
                        .getColumnIndex(regionPId)));
                region.setArea_deep(cursor.getString(cursor
                        .getColumnIndex(regionDeep)));
                region.setArea_sort(cursor.getString(cursor
                        .getColumnIndex(regionSort)));
                region.setType(cursor.getString(cursor
                        .getColumnIndex(regionType)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is null when no row has the id or when the query failed before any row was read.
        return region;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // version 2 merges the old per-level tables into a single region table
        if (db.getVersion() == 2) {
            // This is the same column layout as createTable, so a table built here matches one
            // built there.
            String sqlnew = "CREATE TABLE IF NOT EXISTS " +
                    tableName + " (" + regionId + " TEXT," + regionName + " TEXT,"
                    + regionPId + " TEXT," + regionDeep + " TEXT," + regionSort + " TEXT," + regionType + " TEXT" + ")";
            db.execSQL(sqlnew);

            // The rows of region1, region2 and region3 are not copied into region before these
            // drops remove them.
            db.execSQL("drop table " + tableName1);
            db.execSQL("drop table " + tableName2);
            db.execSQL("drop table " + tableName3);

        }
    }

}
