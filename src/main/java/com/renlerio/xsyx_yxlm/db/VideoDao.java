/*
 * Wraps a single SQLite table in a small set of calls, with the schema generated from the
 * VideoEnum list so column names and types live in one place. The helper opens the database when a
 * call first needs it. update addresses rows only by DB_ID, while query and delete take free
 * selections. Callers own the cursors they get and must close them.
 */
package com.renlerio.xsyx_yxlm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Video download rows in their own SQLite file. Each video has one main row, and each of its
 * playlist segments one more row with TITLE "segment" and DES the segment index; all rows of a
 * video share VIDEO_ID. The connection stays open, because cursors returned here are read
 * later by loaders and adapters.
 */
public class VideoDao {
    private static final String DATABASE_NAME = "video_download.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "video";

    /**
     * One helper per VideoDao; SQLiteOpenHelper caches the opened database, so repeated
     * getWritableDatabase calls reuse it.
     */
    private final DBOpenHelper dbHelper;

    public VideoDao(Context context) {
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * @return the new row's DB_ID, or -1 on error
     */
    public long insert(ContentValues values) {
        // The keys in values are VideoEnum str names; columns left out of values take their
        // defaults, such as 0 for STATUE.
        return dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Writes the other columns of values to the row whose DB_ID values carries. Without a DB_ID,
     * or with nothing else to write, no row changes.
     *
     * @return the number of rows changed
     */
    public int update(ContentValues values) {
        // Works on a copy, so removing DB_ID does not alter the caller's values.
        ContentValues cv = new ContentValues(values);
        String dbId = cv.getAsString(VideoEnum.DB_ID.str);
        cv.remove(VideoEnum.DB_ID.str);
        // Example: values {_id=5, statue=2} becomes cv {statue=2} and updates the row with _id 5,
        // while {_id=5} alone changes nothing.
        if (dbId == null || cv.size() == 0) {
            return 0;
        }
        return dbHelper.getWritableDatabase().update(TABLE_NAME, cv,
                VideoEnum.DB_ID.str + "=?", new String[] { dbId });
    }

    /**
     * Selection uses ? placeholders filled from selectionArgs.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs) {
        // A null selection returns every row; no orderBy is given, so the row order is not
        // defined.
        return dbHelper.getReadableDatabase().query(TABLE_NAME, projection, selection,
                selectionArgs, null, null, null);
    }

    public Cursor queryAllColumns(String selection, String[] selectionArgs) {
        return query(null, selection, selectionArgs);
    }

    /**
     * Selection uses ? placeholders filled from selectionArgs.
     *
     * @return the number of rows deleted
     */
    public int delete(String selection, String[] selectionArgs) {
        // A null selection deletes every row; a VIDEO_ID selection removes one video's main row
        // together with its segment rows.
        return dbHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Columns of the video table; str is the column name. DB_ID is "_id" so CursorAdapter can
     * use the cursor as is.
     */
    public enum VideoEnum {
        /**
         * The enum order is the column order of the created table, and each entry's type string
         * goes into the CREATE statement verbatim.
         */
        DB_ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
        VIDEO_ID("video_id", "INTEGER"),
        TITLE("title", "TEXT"),
        DES("des", "TEXT"),
        URL("url", "TEXT"),
        PIC_URL("pic_url", "TEXT"),
        FILE_PATH("file_path", "TEXT"),
        STATUE("statue", "INTEGER DEFAULT 0"),
        TOTAL_SIZE("total_size", "INTEGER DEFAULT 0"),
        DOWNLOADED_SIZE("downloaded_size", "INTEGER DEFAULT 0"),
        SEGMENT_NUM("segment_num", "INTEGER DEFAULT 0"),
        OTHER("other", "TEXT");

        public final String str;
        final String type;

        VideoEnum(String str, String type) {
            this.str = str;
            this.type = type;
        }
    }

    static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // For the entries above, the statement reads CREATE TABLE IF NOT EXISTS video (_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, ..., other TEXT). onCreate runs
            // only when the file is new, so a new column needs a DATABASE_VERSION bump.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sql.append(TABLE_NAME).append(" (");
            VideoEnum[] columns = VideoEnum.values();
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(columns[i].str).append(' ').append(columns[i].type);
            }
            sql.append(')');
            db.execSQL(sql.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, so all download rows are lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
