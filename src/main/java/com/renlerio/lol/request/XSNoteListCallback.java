/*
 * Parses an OkHttp response into a note list in one of two modes. In ranking mode, every list the
 * parser finds is merged into AppManager's cacheMap, and the "shuanglist_24h_0" list is returned.
 * Otherwise the notes are parsed straight into a new list.
 */
package com.renlerio.lol.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.lib.basic.base.BaseOkHttpCallBack;
import com.squareup.okhttp.Response;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.bean.XSNoteParser;
import com.renlerio.lol.manager.AppManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class XSNoteListCallback extends BaseOkHttpCallBack<Object> {
    /**
     * Chooses the parse mode and must be set before the response arrives.
     */
    public boolean isRanking = false;

    @Override
    public final Object parseResponse(Response response) {
        List<XSNote> notes = null;

        // A null or unsuccessful response returns null.
        if (response != null && response.isSuccessful()) {
            String result = null;
            try {
                // Reads the whole body into a string, then closes it before parsing.
                result = response.body().string();
                response.body().close();
                if (!TextUtils.isEmpty(result)) {
                    final JsonReader reader = new JsonReader(new StringReader(result));
                    final XSNoteParser parser = new XSNoteParser();
                    if (isRanking) {
                        final Map<String, Object> map = parser.parseRankingJson(reader, null);
                        final Set<Map.Entry<String, Object>> cachedSet = map.entrySet();
                        // Keys already in the cache are overwritten by the new ranking lists.
                        ArrayMap cacheMap = (ArrayMap) AppManager.getInstance().cacheMap;
                        for (Map.Entry<String, Object> entry : cachedSet) {
                            cacheMap.put(entry.getKey(), entry.getValue());
                        }
                        final Collection list24h = (Collection) map.get("shuanglist_24h_0");
                        // In ranking mode a missing "shuanglist_24h_0" returns null. Otherwise any
                        // non-empty body yields a list, which may be empty.
                        if (list24h != null) {
                            notes = new LinkedList<>(list24h);
                        }
                    } else {
                        notes = new LinkedList<>();
                        parser.parseJson(reader, notes);
                    }
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return notes;
    }
}
