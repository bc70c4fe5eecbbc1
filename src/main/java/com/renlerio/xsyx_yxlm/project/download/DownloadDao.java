/*
 * Stores download tasks in SQLite: the video table holds one row per task, and the segment table
 * holds one row per M3U8 piece, linked to its task by vid. Each public method takes a database
 * from the shared helper, runs its query or writes, and closes it before returning.
 * saveSegmentsInfo and updateVideoSize read segments through findSegments first, and deleteVideo
 * clears a task's segments before its video row. Reads return ContentValues, or JSON arrays of
 * string values paged 20 rows at a time and ordered by newest download time first.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlerio.xsyx_yxlm.project.DateEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDao {
    private Context         context;
    /**
     * Created once per DAO, with the database and table names from DbConst. Every method asks it
     * for a new database handle and closes that handle itself.
     */
    private DBOpenHelper    dbHelper;
    
    public DownloadDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(this, context);
    }
    
    /**
     * 删除任务的分段记录
     * 
     * @param vid
     */
    public void deleteSegmentByVid(long vid) {
        if (vid > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The where clause is built by joining the id into the SQL text. A vid of 0 or less is
            // skipped, so no rows are touched.
            db.delete(DbConst.TABLE_2_NAME, DbConst.TABLE_2_FIELD_VID + " = " + vid, null);
            db.close();
        }
    }
    
    /**
     * 删除任务
     * 
     * @param vid
     */
    public void deleteVideo(int vid) {
        if (vid > 0) {
            // The segment rows go first, through their own database open and close, and then the
            // video row with the same id is removed.
            deleteSegmentByVid(vid);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(DbConst.TABLE_1_NAME, DbConst.TABLE_1_FIELD_ID + " = " + vid, null);
            db.close();
        }
    }
    
    /**
     * 查找
     * 
     * @param id
     * @return
     */
    public ContentValues findSegment(long id) {
        ContentValues data = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db
                .query(DbConst.TABLE_2_NAME, null, DbConst.TABLE_2_FIELD_ID + " = " + id, null, null, null, null);
        // Returns null, not an empty ContentValues, when no segment has this id.
        if (cursor.getCount() > 0) {
            data = new ContentValues();
            cursor.moveToFirst();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, data);
        }
        cursor.close();
        db.close();
        return data;
    }
    
    /**
     * 查找
     * 
     * @param vid
     * @return
     */
    public ArrayList<ContentValues> findSegments(long vid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DbConst.TABLE_2_NAME, null, DbConst.TABLE_2_FIELD_VID + " = " + vid, null, null, null,
                null);
        // Stays null when the query matches no rows, so callers test for null rather than for an
        // empty list.
        ArrayList<ContentValues> list = null;
        while (cursor.moveToNext()) {
            if (null == list) {
                list = new ArrayList<ContentValues>();
            }
            ContentValues data = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, data);
            list.add(data);
        }
        cursor.close();
        db.close();
        return list;
    }
    
    /**
     * 查找
     * 
     * @param id
     * @return
     */
    public ContentValues findVideo(long id) {
        ContentValues data = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db
                .query(DbConst.TABLE_1_NAME, null, DbConst.TABLE_1_FIELD_ID + " = " + id, null, null, null, null);
        if (cursor.getCount() > 0) {
            data = new ContentValues();
            cursor.moveToFirst();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, data);
        }
        cursor.close();
        db.close();
        return data;
    }
    
    /**
     * 查询所有下载任务
     * 
     * @return
     */
    public JSONArray getVideoList(int page) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A page of 0 or less is treated as page 1. The limit string has the form "offset,count",
        // so page 3 gives "40,20", which returns rows 41 to 60 by newest download time.
        page = page <= 0 ? 1 : page;
        Cursor cursor = db.query(DbConst.TABLE_1_NAME, null, null, null, null, null, DbConst.TABLE_1_FIELD_DOWNLOADTIME
                + " DESC ", (page - 1) * 20 + "," + 20);
        JSONArray arr = new JSONArray();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    JSONObject data = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Each column is read as a string, so numeric fields such as size or
                        // status come out as JSON strings. In org.json, putting a null value
                        // removes the key, so a null column is left out of the row's object.
                        data.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    arr.put(data);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        db.close();
        return arr;
    }
    
    /**
     * 查询所有下载任务
     * 
     * @return
     */
    public JSONArray getVideoList(int page, boolean completed) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Builds the filter from the status constant. With completed true it is "status=3", and
        // with completed false it is "status<>3", which takes in waiting, running and paused
        // tasks.
        String status = DbConst.TABLE_1_FIELD_STATUS;
        if (completed) {
            status += "=" + DownloadManger.STATUS_VIDEO_COMPLETED;
        } else {
            status += "<>" + DownloadManger.STATUS_VIDEO_COMPLETED;
        }
        page = page <= 0 ? 1 : page;
        Cursor cursor = db.query(DbConst.TABLE_1_NAME, null, status, null, null, null,
                DbConst.TABLE_1_FIELD_DOWNLOADTIME + " DESC ", (page - 1) * 20 + "," + 20);
        JSONArray arr = new JSONArray();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    JSONObject data = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        data.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    arr.put(data);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        db.close();
        return arr;
    }
    
    /**
     * 保存M3U8的分段文件列表
     * 
     * @param vid
     * @param arr
     */
    public void saveSegmentsInfo(long vid, JSONArray arr) {
        // A vid of 0 or less, or a null or empty array, writes nothing.
        if (vid > 0 && arr != null && arr.length() > 0) {
            // Read before the writable handle is opened. findSegments opens and closes its own
            // database.
            ArrayList<ContentValues> segments = findSegments(vid);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // When the task already has segments, only their URLs are rewritten. The k-th
                // stored row takes the URL of the k-th array element, in the query's row order.
                // Array elements beyond the stored count are ignored. If the array is shorter than
                // the stored rows, getJSONObject throws and the rows already updated stay changed.
                if (null != segments && segments.size() > 0) {
                    for (int k = 0; k < segments.size(); k++) {
                        ContentValues seg = segments.get(k);
                        // getAsLong returns a boxed Long that is unboxed here. The id column is
                        // the table's primary key.
                        long sid = seg.getAsLong(DbConst.TABLE_2_FIELD_ID);
                        if (sid > 0) {
                            JSONObject data = arr.getJSONObject(k);
                            ContentValues cv = new ContentValues();
                            cv.put(DbConst.TABLE_2_FIELD_URL, data.getString(DbConst.TABLE_2_FIELD_URL));
                            db.update(DbConst.TABLE_2_NAME, cv, DbConst.TABLE_2_FIELD_ID + " = " + sid, null);
                        }
                    }
                } else {
                    // On first save, one row is inserted for each array element. The seconds
                    // column is left empty, and downloaded, size and status take the column
                    // default of 0.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        ContentValues data = new ContentValues();
                        data.put(DbConst.TABLE_2_FIELD_VID, vid);
                        data.put(DbConst.TABLE_2_FIELD_URL, obj.getString(DbConst.TABLE_2_FIELD_URL));
                        // The file name is the vid and the 1-based index joined by an underscore.
                        // For vid 12 the third segment becomes videoDirPath/12_3.
                        data.put(DbConst.TABLE_2_FIELD_FILEPATH, DateEnum.INSTANCE.videoDirPath + File.separator + vid
                                + "_" + (i + 1));
                        db.insert(DbConst.TABLE_2_NAME, null, data);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            db.close();
        } else {
            String msg = "saveSegmentsInfo" + vid + "--" + arr;
        }
    }
    
    /**
     * 保存视频信息到数据库
     * 
     * @param obj
     */
    public void saveVideoInfo(ContentValues obj) {
        // The id is unboxed from the ContentValues, and the title's length is read, so obj is
        // expected to carry both keys. An id of 0 or an empty title saves nothing.
        long vid = obj.getAsLong(DbConst.TABLE_1_FIELD_ID);
        if (vid != 0 && obj.getAsString(DbConst.TABLE_1_FIELD_TITLE).length() != 0) {
            ContentValues existsOne = findVideo(vid);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // An existing row is updated, and only the keys present in obj are overwritten. Both
            // branches stamp downloadtime with the current time in milliseconds, which
            // getVideoList sorts on, so a saved task moves to the top of the list.
            if (null != existsOne && existsOne.size() > 0) {
                // update
                obj.put(DbConst.TABLE_1_FIELD_DOWNLOADTIME, new Date().getTime());
                db.update(DbConst.TABLE_1_NAME, obj, DbConst.TABLE_1_FIELD_ID + " = " + vid, null);
            } else {
                // insert
                obj.put(DbConst.TABLE_1_FIELD_DOWNLOADTIME, new Date().getTime());
                db.insert(DbConst.TABLE_1_NAME, null, obj);
            }
            db.close();
        }
    }
    
    /**
     * 更新数据
     */
    public void updateSegmentDownloaded(int sid, long downloaded) {
        // Writes only the downloaded column of one segment. A sid of 0 or less is ignored.
        if (sid > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = DbConst.TABLE_2_FIELD_ID + " = " + sid;
            ContentValues args = new ContentValues();
            args.put(DbConst.TABLE_2_FIELD_DOWNLOADED, downloaded);
            db.update(DbConst.TABLE_2_NAME, args, whereClause, null);
            db.close();
        }
    }
    
    /**
     * 更新
     * 
     * @param sid
     * @param fileSize
     */
    public void updateSegmentSize(int sid, long fileSize) {
        // Writes only the size column. updateVideoSize later adds these values together to get the
        // task total.
        if (sid > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = DbConst.TABLE_2_FIELD_ID + " = " + sid;
            ContentValues args = new ContentValues();
            args.put(DbConst.TABLE_2_FIELD_SIZE, fileSize);
            db.update(DbConst.TABLE_2_NAME, args, whereClause, null);
            db.close();
        }
    }
    
    /**
     * 更新状态
     */
    public void updateSegmentStatus(int sid, int status) {
        // Unlike the other segment updates, this one has no id check. An id that matches no row
        // updates nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = DbConst.TABLE_2_FIELD_ID + " = " + sid;
        ContentValues args = new ContentValues();
        args.put(DbConst.TABLE_2_FIELD_STATUS, status);
        db.update(DbConst.TABLE_2_NAME, args, whereClause, null);
        db.close();
    }
    
    /**
     * 更新数据
     */
    public void updateVideoDownloaded(int vid, long downloaded) {
        // Writes only the downloaded column of the video row. A vid of 0 or less is ignored.
        if (vid > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = DbConst.TABLE_1_FIELD_ID + " = " + vid;
            ContentValues args = new ContentValues();
            args.put(DbConst.TABLE_1_FIELD_DOWNLOADED, downloaded);
            db.update(DbConst.TABLE_1_NAME, args, whereClause, null);
            db.close();
        }
    }
    
    /**
     * 更新
     * 
     * @param vid
     */
    public void updateVideoSize(int vid) {
        // Sets the task size to the sum of all its segment sizes. With no segments, findSegments
        // returns null and the size is written as 0. Segments sized 100 and 250 give 350.
        if (vid > 0) {
            long videoSize = 0;
            ArrayList<ContentValues> segments = findSegments(vid);
            if (segments != null) {
                for (ContentValues seg : segments) {
                    // The size column defaults to 0, so every stored row has a value to unbox.
                    videoSize += seg.getAsLong(DbConst.TABLE_2_FIELD_SIZE);
                }
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = DbConst.TABLE_1_FIELD_ID + " = " + vid;
            ContentValues args = new ContentValues();
            args.put(DbConst.TABLE_1_FIELD_SIZE, videoSize);
            db.update(DbConst.TABLE_1_NAME, args, whereClause, null);
            db.close();
        }
    }
    
    /**
     * 更新状态
     * 
     * @param vid
     * @param status
     */
    public void updateVideoStatus(int vid, int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = DbConst.TABLE_1_FIELD_ID + " = " + vid;
        ContentValues args = new ContentValues();
        args.put(DbConst.TABLE_1_FIELD_STATUS, status);
        db.update(DbConst.TABLE_1_NAME, args, whereClause, null);
        db.close();
    }

    /**
     * Creates both tables on first open and replaces them when the version rises.
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {
        final DownloadDao downloadDao;
        
        public DBOpenHelper( DownloadDao dao, Context context) {
            super(context, DbConst.DATABASE_NAME, null, DbConst.DATABASE_VERSION);
            downloadDao = dao;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql1 = "CREATE TABLE IF NOT EXISTS " + DbConst.TABLE_1_NAME + " ( ";
            // The video id is a plain primary key that saveVideoInfo supplies itself. Segment ids
            // autoincrement, so inserted segments get ids above 0, which the update methods
            // require.
            sql1 += DbConst.TABLE_1_FIELD_ID + " integer primary key , ";
            sql1 += DbConst.TABLE_1_FIELD_ICO + " TEXT, ";
            sql1 += DbConst.TABLE_1_FIELD_DES + " TEXT, ";
            sql1 += DbConst.TABLE_1_FIELD_TITLE + " TEXT, ";
            sql1 += DbConst.TABLE_1_FIELD_DATETIME + " TEXT, ";
            sql1 += DbConst.TABLE_1_FIELD_DOWNLOADTIME + " NUMERIC, ";
            sql1 += DbConst.TABLE_1_FIELD_DOWNLOADED + " INTEGER default 0, ";
            sql1 += DbConst.TABLE_1_FIELD_SIZE + " INTEGER default 0, ";
            sql1 += DbConst.TABLE_1_FIELD_M3U8 + " varchar , ";
            sql1 += DbConst.TABLE_1_FIELD_STATUS + " INTEGER default 0 ";
            sql1 += " )";
            
            db.execSQL(sql1);
            
            String sql2 = "CREATE TABLE IF NOT EXISTS " + DbConst.TABLE_2_NAME + " ( ";
            sql2 += DbConst.TABLE_2_FIELD_ID + " integer primary key autoincrement, ";
            sql2 += DbConst.TABLE_2_FIELD_VID + " INTEGER, ";
            sql2 += DbConst.TABLE_2_FIELD_URL + " TEXT, ";
            sql2 += DbConst.TABLE_2_FIELD_FILEPATH + " TEXT, ";
            sql2 += DbConst.TABLE_2_FIELD_SECONDS + " INTEGER, ";
            sql2 += DbConst.TABLE_2_FIELD_DOWNLOADED + " INTEGER default 0, ";
            sql2 += DbConst.TABLE_2_FIELD_SIZE + " INTEGER default 0, ";
            sql2 += DbConst.TABLE_2_FIELD_STATUS + " INTEGER default 0 ";
            sql2 += " )";
            
            db.execSQL(sql2);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Both tables are dropped and then recreated, so every stored task and its progress is
            // lost on any version change.
            String sql1 = "DROP TABLE IF EXISTS " + DbConst.TABLE_1_NAME;
            db.execSQL(sql1);
            sql1 = "DROP TABLE IF EXISTS " + DbConst.TABLE_2_NAME;
            db.execSQL(sql1);
            onCreate(db);
        }
    }

    /**
     * Names for the database, tables and columns. Both tables use the same names for id,
     * downloaded, size and status.
     */
    public interface DbConst {
        final String DATABASE_NAME             = "downloads.db";
        /**
         * Raising this number runs onUpgrade on the next open, which clears all stored downloads.
         */
        final int    DATABASE_VERSION          = 2;
        // 视频表表名
        final String TABLE_1_NAME              = "video";
        final String TABLE_1_FIELD_ID          = "id";
                                                                                  
        final String TABLE_1_FIELD_TITLE       = "title";
                                                                                  
        final String TABLE_1_FIELD_DES         = "des";
                                                                                  
        final String TABLE_1_FIELD_ICO         = "ico";
                                                                                  
        final String TABLE_1_FIELD_DATETIME    = "datetime";
                                                                                  
        final String TABLE_1_FIELD_DOWNLOADTIME= "downloadtime";
                                                                                  
        final String TABLE_1_FIELD_M3U8        = "m3u8_url";
        final String TABLE_1_FIELD_DOWNLOADED  = "downloaded";
        final String TABLE_1_FIELD_SIZE        = "size";
        final String TABLE_1_FIELD_STATUS      = "status";
                                                                                  
        final String TABLE_2_NAME              = "segment";
        final String TABLE_2_FIELD_ID          = "id";
                                                                                  
        final String TABLE_2_FIELD_VID         = "vid";              // 任务id
        final String TABLE_2_FIELD_URL         = "url";              // 分段文件地址
        final String TABLE_2_FIELD_SECONDS     = "seconds";
        final String TABLE_2_FIELD_FILEPATH    = "filepath";         // 文件保存位置
        final String TABLE_2_FIELD_DOWNLOADED  = "downloaded";
        final String TABLE_2_FIELD_STATUS      = "status";
        final String TABLE_2_FIELD_SIZE        = "size";
    }
}
