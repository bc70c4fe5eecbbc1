/*
 * Parses a note reply into a ResData wrapping a list of XSNote. In ranking mode every parsed list
 * is merged into AppManager's cacheMap, and the "shuanglist_24h_0" list becomes the data.
 * Otherwise notes are read from the note list when one is present. Image markers can be stripped
 * from each note's content, and an empty list lets ResData parse the raw reply itself.
 */
package com.renlerio.lol.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.lib.basic.bean.ResData;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.NoteDataHandler;
import com.renlerio.lol.manager.AppManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XSNoteListUICallback extends XSUICallback {

    final String tag = "XSNoteListUICallback";
    /**
     * Package-private, so only code in this package can switch on ranking mode.
     */
    boolean isRanking = false;
    public boolean stripImages = false;
    
    public ResData<List<XSNote>> parseNotes(String result) {
        ResData<List<XSNote>> resData = null;
        if (!TextUtils.isEmpty(result)) {
            resData = new ResData<>();
            List<XSNote> notes;
            final NoteDataHandler handler = new NoteDataHandler();
            final JsonReader reader = new JsonReader(new StringReader(result));
            if (isRanking) {
                final Map<String, Object> map = handler.parseRankingMap(reader);
                final Set<Map.Entry<String, Object>> cachedSet = map.entrySet();
                ArrayMap cacheMap = (ArrayMap) AppManager.getInstance().cacheMap;
                for (Map.Entry<String, Object> entry : cachedSet) {
                    cacheMap.put(entry.getKey(), entry.getValue());
                }
                final Object list24h = map.get("shuanglist_24h_0");
                // A missing ranking list gives an empty list rather than null.
                if (list24h == null) {
                    notes = new LinkedList<>();
                } else {
                    notes = new LinkedList<>((Collection) list24h);
                }
            } else {
                notes = new LinkedList<>();
                // When no note list is found, the list stays empty, so ResData parses the reply
                // below.
                boolean b = NoteDataHandler.beginNoteList(reader);
                if (b) {
                    handler.parseNoteList(reader, notes);
                }
            }
            resData.data = notes;

            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!notes.isEmpty()) {
                if (stripImages) {
                    // The pattern matches a bracketed span that starts with 图片 and ends at the
                    // first ']' after it, because of the lazy .*?. So "[图片1]x[图片2]" gives two
                    // matches, and the "x" between them is not part of either.
                    String regex = "\\[(图片)(.*?)\\]";
                    for (XSNote note : notes) {
                        note.content = NoteDataHandler.removePattern(note.content, regex);
                    }
                }
            } else {
                // Only an empty list makes ResData read the raw reply.
                resData.parseJson(result);
            }
        }
        // Null only for empty input. Otherwise the ResData always holds a non-null list.
        return resData;
    }

    @Override
    public Object parseResult(String result) {
        return parseNotes(result);
    }

    public void onNotesLoaded(ResData<List<XSNote>> resData) {

    }

    @Override
    public void onResult(Object parseResult) {
        onNotesLoaded((ResData<List<XSNote>>) parseResult);
    }
}
