/*
 * Turns rows of the local favourites table into FavObject entries that can be shown like any
 * video. parseCursorIndex looks up the column positions once and keeps them in fields. parseCursor
 * then reads each row through those positions: it first unpacks the saved JSON into the Video
 * fields, then lays the row's own columns over them. The parser holds only these indexes, so one
 * instance serves one cursor shape at a time.
 */
package com.renlerio.lol.bean;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏解析: reads fav_table rows (_id, id, uid, like_num, unlike_num, content, type). Call
 * parseCursorIndex once per cursor, then parseCursor for each row. Columns the query did not
 * select are left alone.
 */
public class FavParser {

    /**
     * Column positions from the last parseCursorIndex, where -1 means the column is absent. Every
     * index is -1 before the first call, so a row parsed then keeps every field unset.
     */
    int dbIdIndex = -1, idIndex = -1, uidIndex = -1, likeNumIndex = -1, unlikeNumIndex = -1,
            contentIndex = -1, typeIndex = -1;

    public void parseCursorIndex(Cursor cursor) {
        dbIdIndex = cursor.getColumnIndex("_id");
        idIndex = cursor.getColumnIndex("id");
        uidIndex = cursor.getColumnIndex("uid");
        likeNumIndex = cursor.getColumnIndex("like_num");
        unlikeNumIndex = cursor.getColumnIndex("unlike_num");
        contentIndex = cursor.getColumnIndex("content");
        typeIndex = cursor.getColumnIndex("type");
    }

    /**
     * Fills fav from the cursor's current row. The saved JSON is read by the names Video has
     * (icoUrl, siteUrl...) or, for rows saved from a list row, by the server's (ico, url...); the
     * row's own id and counts win over it.
     */
    public FavObject parseCursor(Cursor cursor, FavObject fav) {
        // Content is read before the other columns because parseContent also sets id from the
        // JSON, and the id column below must overwrite it.
        if (contentIndex >= 0) {
            fav.content = cursor.getString(contentIndex);
            parseContent(fav.content, fav);
        }
        if (dbIdIndex >= 0) {
            fav.dbId = cursor.getLong(dbIdIndex);
        }
        if (idIndex >= 0) {
            fav.id = cursor.getInt(idIndex);
        }
        if (uidIndex >= 0) {
            fav.uid = cursor.getString(uidIndex);
        }
        if (likeNumIndex >= 0) {
            fav.likeNum = cursor.getInt(likeNumIndex);
        }
        if (unlikeNumIndex >= 0) {
            fav.unlikeNum = cursor.getInt(unlikeNumIndex);
        }
        if (typeIndex >= 0) {
            fav.type = cursor.getInt(typeIndex);
        }
        return fav;
    }

    private static void parseContent(String content, Video video) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(content);
            // The fallback is the current id, so a JSON without an id keeps the value the object
            // already had. The other fields are set to null when their keys are absent.
            video.id = obj.optInt("id", video.id);
            video.title = obj.optString("title", null);
            video.icoUrl = firstOf(obj, "icoUrl", "ico");
            video.des = obj.optString("des", null);
            video.time = firstOf(obj, "time", "datetime");
            video.viewNum = firstOf(obj, "viewNum", "viewnum");
            video.siteUrl = firstOf(obj, "siteUrl", "url");
            video.m3u8Url = obj.optString("m3u8Url", null);
        } catch (JSONException e) {
            // A row whose content cannot be read still shows with its id.
            e.printStackTrace();
        }
    }

    /**
     * Example: {"icoUrl":"","ico":"a.jpg"} gives "a.jpg", because an empty first value counts as
     * missing. When both keys are absent the result is null.
     */
    private static String firstOf(JSONObject obj, String name, String altName) {
        String value = obj.optString(name, null);
        if (TextUtils.isEmpty(value)) {
            value = obj.optString(altName, null);
        }
        return value;
    }
}
