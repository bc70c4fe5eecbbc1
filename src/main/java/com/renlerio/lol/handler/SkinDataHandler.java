/*
 * Fills a StorySkin from one JSON object read by a Gson JsonReader. The four known keys are copied
 * through NoteDataHandler.readString, and every other key is skipped together with its value, so
 * unknown fields never stop the read. A read error, a reader that is not on an object, or an
 * object without a name all give null.
 */
package com.renlerio.lol.handler;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.StorySkin;

import java.io.IOException;

/**
 * 皮肤数据解析: reads a story skin, {name, bgpic, sepline, color}, where color is the title bar's
 * "#RRGGBB".
 */
public class SkinDataHandler {

    /**
     * @param skin the skin to fill, or null for a new one
     * @return the skin, or null when the text is no skin object (a damaged cache file is then
     * read again next time)
     */
    public StorySkin parseStorySkin(JsonReader reader, StorySkin skin) {
        // Passing an existing skin lets the caller refresh it in place; keys missing from the
        // object leave its earlier values as they were.
        if (skin == null) {
            skin = new StorySkin();
        }
        try {
            // beginObject throws IllegalStateException when the next token is not an object, such
            // as an array or a bare string; the second catch turns that into null.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "name":
                        skin.name = NoteDataHandler.readString(reader);
                        break;
                    case "bgpic":
                        skin.bgPicUrl = NoteDataHandler.readString(reader);
                        break;
                    case "sepline":
                        skin.seplinePicUrl = NoteDataHandler.readString(reader);
                        break;
                    case "color":
                        skin.toolbarColor = NoteDataHandler.readString(reader);
                        break;
                    default:
                        // Without skipValue the reader would stay on the unread value, and the
                        // next nextName would throw.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
            // A skin passed in by the caller may already hold some of the new values when a later
            // key fails, even though null is returned.
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        // Skins are told apart by name, so one without a name cannot be used.
        return skin.name == null ? null : skin;
    }
}
