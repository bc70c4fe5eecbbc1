/*
 * Wraps one SQLite file in a SQLiteOpenHelper with small read and write helpers. The favourites
 * table is created only when the helper's own name is AppManager.MAIN_DB, so the same class serves
 * both the main database and the databases without tables. saveOrUpdate, delete and query fetch
 * the database from the helper on every call, which is what lets a caller close it between calls.
 */
package com.renlerio.lol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlerio.lol.manager.AppManager;

/**
 * Helper of one local database of the newer tree, named by the caller (AppManager keeps one per
 * name). The main database, AppManager.MAIN_DB ("lol_sd"), holds the favourites table fav_table;
 * any other name ("lol_cache") is opened without tables. Callers may close the helper or the
 * database they got from it; the next call opens it again.
 */
public class SQLManager extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    /**
     * 收藏: one row per saved item. id is the item's own id, content the JSON it was shown from,
     * like_statue the user's vote (0 none, 1 like, 2 unlike), type the kind of item (2 = video).
     */
    private static final String CREATE_FAV_TABLE = "CREATE TABLE IF NOT EXISTS fav_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id INTEGER, "
            + "uid TEXT, "
            + "content TEXT, "
            + "like_statue INTEGER DEFAULT 0, "
            + "like_num INTEGER DEFAULT 0, "
            + "unlike_num INTEGER DEFAULT 0, "
            + "type INTEGER DEFAULT 0)";

    public SQLManager(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getDatabaseName returns the name given to the constructor, so a cache database is
        // created with no tables.
        if (AppManager.MAIN_DB.equals(getDatabaseName())) {
            db.execSQL(CREATE_FAV_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are only added, so saved favourites survive an upgrade.
        onCreate(db);
    }

    /**
     * Updates the rows of table that match whereClause, or inserts values as a new row when none
     * matches. whereClause uses ? placeholders filled from whereArgs.
     *
     * @return the number of rows updated, or the new row's _id (-1 when the insert fails)
     */
    public long saveOrUpdate(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        // The update and the insert run in one transaction. If the insert throws, endTransaction
        // runs without setTransactionSuccessful, and the transaction is rolled back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            long result = db.update(table, values, whereClause, whereArgs);
            // Example: with whereClause "id=? AND type=?" and args {"5","2"}, the first save
            // inserts a row and returns its new _id. A second save with the same args updates that
            // row and returns 1.
            if (result <= 0) {
                result = db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * whereClause uses ? placeholders filled from whereArgs.
     *
     * @return the number of rows deleted
     */
    public int delete(String table, String whereClause, String... whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * All rows of table that match selection, in table order. selection uses ? placeholders
     * filled from selectionArgs. The caller closes the cursor.
     */
    public Cursor query(boolean distinct, String table, String[] columns, String selection,
            String... selectionArgs) {
        // No grouping, having, ordering or limit is applied; passing null for columns returns
        // every column.
        return getReadableDatabase().query(distinct, table, columns, selection, selectionArgs,
                null, null, null, null);
    }
}
