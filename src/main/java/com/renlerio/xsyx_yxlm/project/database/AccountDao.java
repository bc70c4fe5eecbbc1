/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity's four fields into a prepared statement, and readKey and
 * the two readEntity methods turn a cursor row back into a key or an object. All of them rely on
 * the same column order, fixed by the Properties ordinals 0 to 3, so a column added or moved must
 * change in every one of these places together.
 */
package com.renlerio.xsyx_yxlm.project.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT (greenDAO 1.x).
 */
public class AccountDao extends AbstractDao<Account, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key; each ordinal is both the cursor column
         * offset and, plus one, the statement index in bindValues, e.g. Info is column 3 and binds
         * at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UId = new Property(1, String.class, "uId", false, "U_ID");
        public final static Property SId = new Property(2, String.class, "sId", false, "S_ID");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'ACCOUNT' (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns a fresh one
        // when the bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'U_ID' TEXT," + // 1: uId
                "'S_ID' TEXT," + // 2: sId
                "'INFO' TEXT);"); // 3: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // The statement is reused across entities; clearing first makes each null field skipped
        // below insert NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement indices start at 1, so ordinal n binds at n + 1.
            stmt.bindLong(1, id);
        }

        String uId = entity.getuId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }

        String sId = entity.getsId();
        if (sId != null) {
            stmt.bindString(3, sId);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query; a NULL
        // _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first, so a NULL id comes back as null instead of
        // getLong's 0.
        Account entity = new Account( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // info
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Overwrites every field of an existing instance from the row, reading the same offsets as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setuId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setsId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // Stores the rowid SQLite assigned, which is the _id value, so later updates and deletes
        // of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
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
