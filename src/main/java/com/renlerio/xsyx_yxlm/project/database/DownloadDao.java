/*
 * Maps DownloadInfo objects to the DOWNLOAD_INFO table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes the five fields into a prepared statement, and readKey and
 * the two readEntity methods read them back, all by the column positions 0 to 4 set in Properties.
 * state, unlike the other columns, is a primitive int stored NOT NULL, so it is bound and read
 * without null checks; any column change must be made in all of these methods together.
 */
package com.renlerio.xsyx_yxlm.project.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DOWNLOAD_INFO (greenDAO 1.x). Not the hand-written project.download.DownloadDao.
 */
public class DownloadDao extends AbstractDao<DownloadInfo, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo. Can be used for QueryBuilder and for referencing column
     * names. DownloadHelper queries them by these lower-case names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor column offset n and the statement index n + 1, e.g. groupId is
         * column 4 and binds at 5; the names here are lower-case, unlike the other DAOs.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property videoId = new Property(1, String.class, "videoId", false, "VIDEO_ID");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        /**
         * int.class matches the NOT NULL STATE column; this field cannot hold null.
         */
        public final static Property state = new Property(3, int.class, "state", false, "STATE");
        public final static Property groupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
    }

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement skips an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when the
        // bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VIDEO_ID' TEXT," + // 1: videoId
                "'URL' TEXT," + // 2: url
                "'STATE' INTEGER NOT NULL ," + // 3: state
                "'GROUP_ID' TEXT);"); // 4: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // The statement is reused across entities; clearing first makes a skipped null field
        // insert NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Bound unconditionally because state is an int and the column is NOT NULL; an entity
        // whose state was never set writes 0.
        stmt.bindLong(4, entity.getState());

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // state is read with getInt and no isNull check, relying on the NOT NULL column; the other
        // columns map SQL NULL to null.
        DownloadInfo entity = new DownloadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.getInt(offset + 3), // state
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // groupId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Overwrites every field of an existing instance, reading the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Stores the rowid SQLite assigned, which is the _id value, so later updates and deletes
        // of this object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfo entity) {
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
