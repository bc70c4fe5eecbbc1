/*
 * Streams the channel tree of the video section from a Gson JsonReader into MoviceColumn objects.
 * parseRootJson finds the top-level "children" array and hands it to parseColumns, which calls
 * parseColumn for each object. parseColumn calls parseColumns again for nested "children", so the
 * tree is built by mutual recursion to any depth. sectionCount is the only state: initApp resets
 * it, and each parseRootJson adds the number of top-level entries it appended. Values of an
 * unexpected shape, whether array elements or key values, are skipped rather than failing.
 */
package com.renlerio.lol.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.renlerio.lol.handler.NoteDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 影视频道解析: streams the answer of Portal/p_cat_list/ver/1,
 * {"children":[{id, name, ico, url, cacheids, data, children:[...]}]}: the top-level entries are
 * the sections and their children the channels shown in them. "data" is a link object that
 * replaces the channel's own list when it is tapped. Malformed JSON throws IOException.
 */
public class MoviceColumnParser {

    /** Number of sections read since initApp. */
    int sectionCount;

    /**
     * Starts a new answer: the section count begins again at 0.
     */
    public void initApp() {
        sectionCount = 0;
    }

    /**
     * Adds the answer's sections to columns.
     *
     * @return the number of sections added
     */
    public int parseRootJson(JsonReader reader, ArrayList<MoviceColumn> columns) throws IOException {
        // Only top-level entries are counted; nested channels go into their parent's list and are
        // left out of added and sectionCount. For {"children":[{"children":[{},{}]},{}]} the
        // result is 2.
        int added = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A "children" that is not an array is skipped, so an answer like {"children":null}
            // adds nothing instead of throwing.
            if ("children".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                added += parseColumns(reader, columns);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        sectionCount += added;
        return added;
    }

    private int parseColumns(JsonReader reader, List<MoviceColumn> columns) throws IOException {
        int added = 0;
        reader.beginArray();
        while (reader.hasNext()) {
            // Elements that are not objects, such as a null inside the array, are skipped and not
            // counted.
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                columns.add(parseColumn(reader));
                added++;
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        return added;
    }

    private MoviceColumn parseColumn(JsonReader reader) throws IOException {
        MoviceColumn column = new MoviceColumn();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    column.id = NoteDataHandler.readString(reader);
                    break;
                case "name":
                    column.name = NoteDataHandler.readString(reader);
                    break;
                case "ico":
                    column.ico = NoteDataHandler.readString(reader);
                    break;
                case "url":
                    column.url = NoteDataHandler.readString(reader);
                    break;
                case "cacheids":
                    column.cacheids = NoteDataHandler.readString(reader);
                    break;
                case "data":
                    column.dataObj = readObject(reader);
                    break;
                case "children":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // A fresh list is made only when the nested value is an array. A column
                        // whose children key is missing or has another shape keeps whatever
                        // moviceColumnList MoviceColumn starts with.
                        column.moviceColumnList = new ArrayList<MoviceColumn>();
                        parseColumns(reader, column.moviceColumnList);
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return column;
    }

    /**
     * The next value as a JSONObject, or null when it is no object.
     */
    private static JSONObject readObject(JsonReader reader) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return null;
        }
        try {
            // The whole object is read into a Gson tree and then reparsed by org.json from its
            // text, so the column carries a JSONObject. Errors from both parsers become
            // IOException, so callers handle a single failure type.
            JsonElement element = JsonParser.parseReader(reader);
            return new JSONObject(element.toString());
        } catch (JsonParseException e) {
            throw new IOException(e);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
