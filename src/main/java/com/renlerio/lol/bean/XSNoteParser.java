/*
 * Thin entry points for the forum list callbacks. Each call is handed to one shared
 * NoteDataHandler, which does the streaming.
 */
package com.renlerio.lol.bean;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.handler.NoteDataHandler;

import java.util.List;
import java.util.Map;

/**
 * 帖子解析 for XSNoteListCallback: the forum list answers, read by NoteDataHandler.
 */
public class XSNoteParser {

    final NoteDataHandler handler = new NoteDataHandler();

    /**
     * Adds the posts of a list answer ({"root":{"forum":[...]}}) to notes; adds none when the
     * answer holds no list.
     */
    public List<XSNote> parseJson(JsonReader reader, List<XSNote> notes) {
        // When beginNoteList finds no list, the reader is left partway through the answer and
        // notes is returned unchanged.
        if (NoteDataHandler.beginNoteList(reader)) {
            handler.parseNoteList(reader, notes);
        }
        return notes;
    }

    /**
     * Reads a ranking answer into map (a new one when null): each ranking key, e.g.
     * "shuanglist_24h_0", to its List of posts.
     */
    public Map<String, Object> parseRankingJson(JsonReader reader, Map<String, Object> map) {
        // A new map is always built. When the caller passes a map, the entries are copied into it
        // and keys already present are replaced.
        Map<String, Object> rankings = handler.parseRankingMap(reader);
        if (map == null) {
            return rankings;
        }
        map.putAll(rankings);
        return map;
    }
}
