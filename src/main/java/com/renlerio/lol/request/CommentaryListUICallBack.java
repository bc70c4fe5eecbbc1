/*
 * Parses one page of comments into Commentary beans. parseResult walks the array and hands each
 * object entry to parseCommentary. parseCommentary is static and package-visible and takes the
 * fallback floor as an argument, so it needs no callback instance.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Commentary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表: reads the "article" array of Comment/article_comment_list, each entry
 * {id, uid, username, ico, datetime, content, isvip, isme, isaboutme, cert:[{ico}], floor, device}.
 * isvip counts when present and not "0"; a missing floor is numbered from 1 within the page.
 * onResult gets null when the request failed or the answer has no "article" array.
 */
public abstract class CommentaryListUICallBack extends XSUICallback<List<Commentary>> {

    @Override
    public final List<Commentary> parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            // optJSONArray gives null rather than throwing when "article" is missing or is not an
            // array; only a body that is not a JSON object reaches the catch.
            JSONArray array = new JSONObject(result).optJSONArray("article");
            if (array == null) {
                return null;
            }
            int length = array.length();
            List<Commentary> list = new ArrayList<Commentary>(length);
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not objects are skipped, but the fallback floor still counts
                // from the array index: for [obj, 5, obj], two comments without their own floor
                // get floors 1 and 3.
                if (obj != null) {
                    list.add(parseCommentary(obj, i + 1));
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static Commentary parseCommentary(JSONObject obj, int defaultFloor) {
        Commentary commentary = new Commentary();
        commentary.commentId = obj.optInt("id");
        commentary.userUid = obj.optInt("uid");
        commentary.userName = obj.optString("username");
        // The null fallback keeps a missing icon or device as null, while username, datetime and
        // content fall back to an empty string.
        commentary.userIcoURL = obj.optString("ico", null);
        commentary.time = obj.optString("datetime");
        commentary.content = obj.optString("content");
        commentary.deviceName = obj.optString("device", null);
        commentary.floorIndex = obj.optInt("floor", defaultFloor);
        String isvip = obj.optString("isvip");
        // isvip is read as a string, so "0", 0 and a missing key all give 0. Any other value, such
        // as "2" or true, gives 1.
        commentary.vip = TextUtils.isEmpty(isvip) || "0".equals(isvip) ? 0 : 1;
        // Either flag at 1 sets aboutMe. optInt reads "1" and 1 alike and a missing key as 0.
        commentary.aboutMe = obj.optInt("isme") == 1 || obj.optInt("isaboutme") == 1 ? 1 : 0;
        JSONArray certs = obj.optJSONArray("cert");
        if (certs != null) {
            int n = certs.length();
            // With no cert array, certList is not assigned. An array without usable icons gives an
            // empty list instead.
            commentary.certList = new ArrayList<String>(n);
            for (int i = 0; i < n; i++) {
                JSONObject cert = certs.optJSONObject(i);
                String ico = cert == null ? null : cert.optString("ico");
                if (!TextUtils.isEmpty(ico)) {
                    commentary.certList.add(ico);
                }
            }
        }
        return commentary;
    }

    /**
     * Main thread: the page's comments, or null.
     */
    @Override
    public abstract void onResult(List<Commentary> list);
}
