/*
 * Maps XiuMesg objects to the XiuMsgLike table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes the three fields into a prepared statement, and readKey and the two
 * readEntity methods read them back, by the column positions 0 to 2 set in Properties. The table
 * and column names here are the ones other code reads directly, so they cannot be renamed in this
 * class alone.
 */
package com.renlerio.xsyx_yxlm.project.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table XiuMsgLike (greenDAO 1.x); XiuAdapter reads the same table and columns directly.
 */
public class XiuMsgDao extends AbstractDao<XiuMesg, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "XiuMsgLike";

    /**
     * Properties of entity XiuMesg. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor column offset n and the statement index n + 1, e.g. Like is
         * column 2 and binds at 3; the column names carry a leading underscore.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "_msgId");
        public final static Property Like = new Property(2, String.class, "like", false, "_like");
    }

    public XiuMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement skips an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when the
        // bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'XiuMsgLike' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_msgId' TEXT," + // 1: msgId
                "'_like' TEXT);"); // 2: like
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'XiuMsgLike'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, XiuMesg entity) {
        // The statement is reused across entities; clearing first makes a skipped null field
        // insert NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String like = entity.getLike();
        if (like != null) {
            stmt.bindString(3, like);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public XiuMesg readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL id comes back as null instead of
        // getLong's 0.
        XiuMesg entity = new XiuMesg( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // like
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XiuMesg entity, int offset) {
        // Overwrites every field of an existing instance, reading the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLike(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(XiuMesg entity, long rowId) {
        // Stores the rowid SQLite assigned, so later updates and deletes of this object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XiuMesg entity) {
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
