/*
 * Turns a mixed feed's "article" array into a list of typed items, choosing the type from each
 * row's "rowtype": depth articles, news, forum notes and videos. News and video rows both become
 * News objects, told apart by itemtype 0 or 1. parseResult runs the parse, and onResult passes the
 * list to onKindsLoaded for subclasses to handle.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSUICallback;
import com.renlerio.xsyx_yxlm.project.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;

import java.util.ArrayList;

public class KindsUICallback extends XSUICallback {
    /**
     * Returns null for empty input and a list otherwise. The list can be shorter than the array,
     * because rows with any other rowtype are skipped.
     */
    private static ArrayList<Object> parseNotes(String result) {
        ArrayList<Object> notes = null;
        if (!TextUtils.isEmpty(result)) {
            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();

            if (jsonObject != null && jsonObject.isJsonObject()) {
                JsonArray array = jsonObject.getAsJsonArray("article");
                final int N = array.size();
                notes = new ArrayList<>(N);

                // An empty array gives an empty, non-null list.
                if (N > 0) {
                    final Gson gson = new Gson();
                    for (int i = 0; i < N; i++) {
                        jsonObject = array.get(i).getAsJsonObject();
                        String rowtype = jsonObject.get("rowtype").getAsString();
                        if (TextUtils.equals("shendu", rowtype)) {
                            XSNoteDepth newsDepth = gson.fromJson(
                                    jsonObject, XSNoteDepth.class);
                            // Depth rows are kept only with a positive id, so a row with id 0 is
                            // dropped.
                            if (newsDepth != null && newsDepth.id > 0) {
                                notes.add(newsDepth);
                            }
                        } else if (TextUtils.equals("news", rowtype)) {
                            final News news = gson.fromJson(jsonObject, News.class);
                            // itemtype 0 marks a news item, and 348 sets 1 to mark a video in the
                            // same News type.
                            news.itemtype = 0;
                            notes.add(news);
                        } else if (TextUtils.equals("forum", rowtype)) {
                            notes.add(gson.fromJson(jsonObject, Note.class));
                        } else if (TextUtils.equals("video", rowtype)) {
                            final News video = gson.fromJson(jsonObject, News.class);
                            video.itemtype = 1;
                            notes.add(video);
                        }
                    }
                }
            }
        }
        return notes;
    }

    public void onKindsLoaded(ArrayList<Object> kinds) {

    }

    @Override
    public final Object parseResult(String result) {
        return parseNotes(result);
    }

    @Override
    public void onResult(Object parseResult) {
        onKindsLoaded((ArrayList) parseResult);
    }
}
