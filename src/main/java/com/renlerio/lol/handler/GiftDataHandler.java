/*
 * Streams gift lists into GiftItem objects. parseList walks the array and calls parseGift for each
 * object element. parseGift maps the server keys onto GiftItem fields through NoteDataHandler's
 * shared readers, with "ico" going to picUrl and "type" to typeName. No state is kept between
 * calls.
 */
package com.renlerio.lol.handler;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.renlerio.lol.bean.GiftItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物数据解析: streams a gift list, the "shang_types" array of the app config,
 * [{id, name, price, unit, ico, type}], where type is the gift's type name sent when buying it.
 * Malformed JSON throws IOException, and values of the wrong shape IllegalStateException or
 * NumberFormatException.
 */
public class GiftDataHandler {

    /**
     * @param items the list to fill, or null for a new one
     * @return the filled list
     */
    public List<GiftItem> parseList(JsonReader reader, List<GiftItem> items) throws IOException {
        // A list that is passed in is appended to. A null list is replaced by a new ArrayList,
        // which the caller only gets through the return value.
        if (items == null) {
            items = new ArrayList<GiftItem>();
        }
        reader.beginArray();
        while (reader.hasNext()) {
            // Elements that are not objects are skipped, so [null, {...}] yields one item.
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                items.add(parseGift(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        return items;
    }

    /**
     * Reads one gift object.
     */
    public GiftItem parseGift(JsonReader reader) throws IOException {
        GiftItem item = new GiftItem();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    item.id = NoteDataHandler.readString(reader);
                    break;
                case "name":
                    item.name = NoteDataHandler.readString(reader);
                    break;
                case "price":
                    // Price is read as an int: null or "" gives 0, "12.5" gives 12, and other text
                    // throws NumberFormatException.
                    item.price = NoteDataHandler.readInt(reader, 0);
                    break;
                case "unit":
                    item.unit = NoteDataHandler.readString(reader);
                    break;
                case "ico":
                    item.picUrl = NoteDataHandler.readString(reader);
                    break;
                case "type":
                    item.typeName = NoteDataHandler.readString(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return item;
    }
}
