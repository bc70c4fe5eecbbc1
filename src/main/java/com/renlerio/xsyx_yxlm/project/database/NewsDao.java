/*
 * Maps News objects to the NEWS table for greenDAO. createTable and dropTable manage the schema,
 * bindValues writes the four fields into a prepared statement, and readKey and the two readEntity
 * methods read them back, all by the column positions 0 to 3 set in Properties. The NEWS_DATA
 * column goes through News.getNewsObject and setNewsObject, so renaming that pair means changing
 * it here too.
 */
package com.renlerio.xsyx_yxlm.project.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NEWS (greenDAO 1.x).
 */
public class NewsDao extends AbstractDao<News, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor column offset n and the statement index n + 1, e.g. Flag is
         * column 3 and binds at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "NEWS_ID");
        public final static Property NewsData = new Property(2, String.class, "newsData", false, "NEWS_DATA");
        public final static Property Flag = new Property(3, String.class, "flag", false, "FLAG");
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement skips an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when the
        // bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NEWS_ID' TEXT," + // 1: newsId
                "'NEWS_DATA' TEXT," + // 2: newsData
                "'FLAG' TEXT);"); // 3: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // The statement is reused across entities; clearing first makes a skipped null field
        // insert NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindString(2, newsId);
        }

        // Read through getNewsObject, the accessor News gives for the NEWS_DATA column.
        String newsData = entity.getNewsObject();
        if (newsData != null) {
            stmt.bindString(3, newsData);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(4, flag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL id comes back as null instead of
        // getLong's 0.
        News entity = new News( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // newsId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // newsData
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // flag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every field of an existing instance, reading the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNewsObject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // Stores the rowid SQLite assigned, which is the _id value, so later updates and deletes
        // of this object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(News entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because every column has a setter, which the three-argument readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }

}
