/*
 * Hands out greenDAO sessions from a single process-wide instance. getDaoSession picks a context
 * and builds a DevOpenHelper only when none exists or the context has changed. It then opens the
 * database writable or readable and wraps it in a new DaoMaster session. getInstance and
 * getDaoSession are both synchronized, so the helper is created and swapped one caller at a time.
 */
package com.renlerio.lol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renlerio.xsyx_yxlm.project.MyApplication;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.DaoSession;

/**
 * Opens greenDAO sessions on the "LOL-db" database (news read and favourite marks, accounts...).
 * MainActivity sets context; until then the application context is used. Each session works on
 * database, which callers close when their operation is done.
 */
public class DBManager {
    private static DBManager instance;

    public Context context;
    /** The database of the last session handed out. */
    public SQLiteDatabase database;

    private DaoMaster.DevOpenHelper helper;
    private Context helperContext;

    private DBManager() {
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * @param writable 1 opens the database writable, any other value readable
     */
    public synchronized DaoSession getDaoSession(int writable) {
        Context ctx = context != null ? context : MyApplication.context;
        // The context is compared by identity, so when MainActivity sets a new context a new
        // helper is made for the same database name.
        if (helper == null || helperContext != ctx) {
            helper = new DaoMaster.DevOpenHelper(ctx, GlobleVar.DB_NAME, null);
            helperContext = ctx;
        }
        database = writable == 1 ? helper.getWritableDatabase() : helper.getReadableDatabase();
        return new DaoMaster(database).newSession();
    }
}
