/*
 * Streams forum answers from a Gson JsonReader into XSNote and User objects, and provides the
 * value readers that the other stream parsers use. A list answer needs two calls on the same
 * reader: beginNoteList walks down to the "forum" or "fighter" array, and parseNoteList reads it
 * only after beginNoteList returned true. parseRankingMap reads a ranking answer in one pass. Each
 * private reader consumes exactly one JSON value, leaving the cursor at the next key. The list and
 * ranking entry points wrap IOException in JsonSyntaxException.
 */
package com.renlerio.lol.handler;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 帖子数据解析: streams the forum answers of the SDK server.
 * <p/>
 * A list answer is {"root":{"forum":[post...]}} ("fighter" instead of "forum" for team-up
 * tasks); a ranking answer is {"root":{"shuanglist_24h_0":{"list":[post...]}, ...}}. A post is
 * {id, uid, username, icon, isvip, gender, gameroom, gameserver, gamenick, game, title, des,
 * content, datetime, city, replynum, commentnum, dingnum, cainum, viewnum, isfav, addontype, ico,
 * pic, ico9x5, morepic:[{ico, pic}], cert:[{ico}], flowernum, zhiding, dingusers:[user]} and a
 * user {uid, username, ico or icon, des, gameroom, gamenick, isvip, isfriend, cert:[{ico}]};
 * other keys are skipped. isvip counts when present and not "0".
 * <p/>
 * An answer that is no JSON, or whose values have the wrong shape, throws a RuntimeException
 * (JsonSyntaxException, IllegalStateException or NumberFormatException), which the request
 * callbacks treat as a failed request.
 */
public class NoteDataHandler {

    /**
     * Moves the reader to the answer's post list.
     *
     * @return true when the reader now stands before the list's array; false when the answer
     * holds no list (an error answer such as {"root":{"status":"error","msg":".."}})
     */
    public static boolean beginNoteList(JsonReader reader) {
        // A top-level array counts as the list itself, so an answer that is a bare array is read
        // directly by parseNoteList.
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.BEGIN_ARRAY) {
                return true;
            }
            // Any other first token, such as a string or a null answer, means there is no list.
            // peek does not consume it, so nothing is read in that case.
            if (token != JsonToken.BEGIN_OBJECT) {
                return false;
            }
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                token = reader.peek();
                // Opening root without closing it folds its members into this same loop.
                // {"root":{"status":"error"}} is walked key by key and ends in false, while
                // {"root":{"forum":[...]}} stops at the array.
                if ("root".equals(name) && token == JsonToken.BEGIN_OBJECT) {
                    // Go on with the members of root.
                    reader.beginObject();
                } else if (("forum".equals(name) || "fighter".equals(name))
                        && token == JsonToken.BEGIN_ARRAY) {
                    // Returning here leaves the reader just before the array, with root and the
                    // outer object still open. parseNoteList reads only the array, so any keys
                    // after it and the closing braces stay unread.
                    return true;
                } else {
                    reader.skipValue();
                }
            }
            // Reached when the keys run out, either those of root or those of the outer object.
            // The reader then sits at that object's end.
            return false;
        } catch (IOException e) {
            // Wrapping turns a read failure into an unchecked exception, which matches the
            // RuntimeException the request callbacks treat as a failed request.
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Reads the array the reader stands before (see beginNoteList) and adds its posts to notes.
     */
    public List<XSNote> parseNoteList(JsonReader reader, List<XSNote> notes) {
        // notes must not be null when the array holds a post, because each post is added to it
        // directly.
        try {
            readNotes(reader, notes);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
        return notes;
    }

    /**
     * Reads a ranking answer: each ranking key, e.g. "shuanglist_24h_0", to its List of posts.
     * Keys whose value has no "list" array are left out.
     */
    public Map<String, Object> parseRankingMap(JsonReader reader) {
        // If a key repeats in the answer, the map keeps its last list, because put replaces the
        // earlier entry.
        Map<String, Object> map = new ArrayMap<String, Object>();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                JsonToken token = reader.peek();
                // As in beginNoteList, root is opened and its members are read in the same loop,
                // so rankings placed directly at the top level are accepted too.
                if ("root".equals(name) && token == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                } else if (token == JsonToken.BEGIN_OBJECT) {
                    List<XSNote> list = readRanking(reader);
                    if (list != null) {
                        map.put(name, list);
                    }
                } else {
                    reader.skipValue();
                }
            }
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
        return map;
    }

    /**
     * Removes every match of regex from text; null stays null.
     */
    public static String removePattern(String text, String regex) {
        // Empty text is returned as it is, without compiling the pattern. Otherwise the regex is
        // compiled on every call. Example: removePattern("a<br>b", "<br>") gives "ab".
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Pattern.compile(regex).matcher(text).replaceAll("");
    }

    private List<XSNote> readRanking(JsonReader reader) throws IOException {
        // Stays null when no "list" key holds an array, which tells parseRankingMap to leave the
        // key out. A later "list" array replaces an earlier one.
        List<XSNote> list = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("list".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                list = new LinkedList<XSNote>();
                readNotes(reader, list);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return list;
    }

    /**
     * Consumes the whole array and leaves the reader after its end, appending one XSNote per
     * object element and skipping the others.
     */
    private void readNotes(JsonReader reader, List<XSNote> notes) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                notes.add(parseNote(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
    }

    /**
     * Reads one post object.
     */
    public XSNote parseNote(JsonReader reader) throws IOException {
        // Keys absent from the object leave XSNote's initial values in place, and a key that
        // appears twice takes its last value.
        XSNote note = new XSNote();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    note.noteId = readInt(reader, 0);
                    break;
                case "uid":
                    note.userUid = readInt(reader, 0);
                    break;
                case "username":
                    note.userName = readString(reader);
                    break;
                case "icon":
                    note.userIcoUrl = readString(reader);
                    break;
                case "isvip":
                    // Posts and users both go through readVip, so both keep isvip only as 0 or 1.
                    note.vip = readVip(reader);
                    break;
                case "gender":
                    note.userGender = readString(reader);
                    break;
                case "gameroom":
                    note.gameServerName = readString(reader);
                    break;
                case "gameserver":
                    note.gameServerIndex = readString(reader);
                    break;
                case "gamenick":
                    note.gameNickName = readString(reader);
                    break;
                case "game":
                    note.gameType = readString(reader);
                    break;
                case "title":
                    note.storyTitle = readString(reader);
                    break;
                case "des":
                    note.detail = readString(reader);
                    break;
                case "content":
                    note.content = readString(reader);
                    break;
                case "datetime":
                    note.time = readString(reader);
                    break;
                case "city":
                    note.city = readString(reader);
                    break;
                case "replynum":
                    note.replyNum = readInt(reader, 0);
                    break;
                case "commentnum":
                    note.commentNum = readInt(reader, 0);
                    break;
                case "dingnum":
                    note.likeNum = readInt(reader, 0);
                    break;
                case "cainum":
                    note.unLikeNum = readInt(reader, 0);
                    break;
                case "viewnum":
                    // Unlike the other counters, viewnum stays text, so whatever the server writes
                    // is shown as it is.
                    note.readNum = readString(reader);
                    break;
                case "isfav":
                    note.favStatue = readInt(reader, 0);
                    break;
                case "addontype":
                    note.addonType = readString(reader);
                    break;
                case "ico":
                    note.smallPicUrl = readString(reader);
                    break;
                case "pic":
                    note.bigPicUrl = readString(reader);
                    break;
                case "ico9x5":
                    note.ico9x5 = readString(reader);
                    break;
                case "morepic":
                    // readPics sets the small and big lists together, so they stay the same length
                    // and line up index by index.
                    readPics(reader, note);
                    break;
                case "cert":
                    note.userCertList = readIcoList(reader);
                    break;
                case "flowernum":
                    note.flowerNum = readInt(reader, 0);
                    break;
                case "zhiding": {
                    String zhiding = readString(reader);
                    // A null zhiding leaves the note's field as it was, rather than overwriting it
                    // with null.
                    if (zhiding != null) {
                        note.zhiding = zhiding;
                    }
                    break;
                }
                case "dingusers":
                    // readUsers gives null when dingusers is not an array, and that null replaces
                    // any list set before.
                    note.likeUserList = readUsers(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return note;
    }

    /**
     * Reads one user object.
     */
    public User parseUser(JsonReader reader) throws IOException {
        User user = new User();
        // Keys absent from the object keep User's defaults; for example, vip and friend stay 0.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "uid":
                    user.uid = readInt(reader, 0);
                    break;
                case "username":
                    user.username = readString(reader);
                    break;
                case "ico":
                case "icon": {
                    // Lists name the avatar "ico" and visitor lists "icon".
                    String ico = readString(reader);
                    // An empty value is ignored, so when both keys appear the non-empty one wins
                    // in either order. When both are non-empty, the later one wins.
                    if (!TextUtils.isEmpty(ico)) {
                        user.ico = ico;
                    }
                    break;
                }
                case "des":
                    user.des = readString(reader);
                    break;
                case "gameroom":
                    user.gameroom = readString(reader);
                    break;
                case "gamenick":
                    user.gamenick = readString(reader);
                    break;
                case "isvip":
                    user.vip = readVip(reader);
                    break;
                case "isfriend":
                    // isfriend is stored as it is read, and User.isFriend treats only 1 as a
                    // friend.
                    user.friend = readInt(reader, 0);
                    break;
                case "cert":
                    user.certList = readIcoList(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return user;
    }

    private List<User> readUsers(JsonReader reader) throws IOException {
        // A value that is not an array gives null, while [] gives an empty list.
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            reader.skipValue();
            return null;
        }
        List<User> users = new ArrayList<User>();
        reader.beginArray();
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                users.add(parseUser(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        return users;
    }

    /**
     * morepic: [{ico, pic}], the small and big picture of each photo.
     */
    private static void readPics(JsonReader reader, XSNote note) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            reader.skipValue();
            return;
        }
        List<String> small = new ArrayList<String>();
        List<String> big = new ArrayList<String>();
        reader.beginArray();
        while (reader.hasNext()) {
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                reader.skipValue();
                continue;
            }
            // Both urls are reset for each photo, so one photo's urls never carry over into the
            // next.
            String ico = null, pic = null;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("ico".equals(name)) {
                    ico = readString(reader);
                } else if ("pic".equals(name)) {
                    pic = readString(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            // A photo without a small picture shows its big one.
            if (TextUtils.isEmpty(ico)) {
                ico = pic;
            }
            // Photos with neither url are dropped from both lists, and the big url falls back to
            // the small one, so the two lists always have equal length. Example:
            // [{"pic":"b"},{"ico":"s"},{}] gives small [b, s] and big [b, s].
            if (!TextUtils.isEmpty(ico)) {
                small.add(ico);
                big.add(TextUtils.isEmpty(pic) ? ico : pic);
            }
        }
        reader.endArray();
        // These lists are set only when morepic is an array; otherwise the note's lists stay as
        // constructed.
        note.smallPicsUrlList = small;
        note.bigPicsUrlList = big;
    }

    // ---------- value readers shared by the stream parsers ----------

    /**
     * The next value as text: numbers and booleans as written, null for a JSON null.
     */
    public static String readString(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Booleans become "true" or "false", and numbers come through nextString as text, so 12
        // gives "12". An object or array here makes nextString throw IllegalStateException.
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(reader.nextBoolean());
        }
        return reader.nextString();
    }

    /**
     * The next value as an int. A JSON null or an empty string gives def, a boolean 1 or 0, and
     * a decimal is cut to its whole part; other text throws NumberFormatException.
     */
    public static int readInt(JsonReader reader, int def) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case NULL:
                reader.nextNull();
                return def;
            case BOOLEAN:
                return reader.nextBoolean() ? 1 : 0;
            case NUMBER:
            case STRING: {
                // nextString accepts both numbers and strings, so 12, "12" and " 12 " all parse
                // the same once trimmed.
                String text = reader.nextString().trim();
                if (text.isEmpty()) {
                    return def;
                }
                try {
                    return Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    // Example: "3.9" fails parseInt, parses as 3.9 and is cast to 3, and "-2.5"
                    // gives -2, while "abc" throws NumberFormatException from parseDouble. A value
                    // such as "1e10" is beyond int range, so the cast gives Integer.MAX_VALUE.
                    return (int) Double.parseDouble(text);
                }
            }
            default:
                // An object or array where a number belongs.
                return reader.nextInt();
        }
    }

    /**
     * isvip: 1 when present and neither empty nor "0".
     */
    public static int readVip(JsonReader reader) throws IOException {
        // The value goes through readString, so numbers and booleans are compared as text. 1 gives
        // "1" and so 1; 0, "0", "" and null give 0; any other value gives 1.
        String value = readString(reader);
        return TextUtils.isEmpty(value) || "0".equals(value) ? 0 : 1;
    }

    /**
     * An array of {ico} objects (or of plain urls) as the list of its urls; null for anything
     * but an array.
     */
    public static List<String> readIcoList(JsonReader reader) throws IOException {
        // A value that is not an array gives null, so the caller's field is replaced by null
        // rather than left as it was.
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            reader.skipValue();
            return null;
        }
        List<String> icons = new ArrayList<String>();
        reader.beginArray();
        while (reader.hasNext()) {
            JsonToken token = reader.peek();
            String ico = null;
            // Each element is either an object whose "ico" is used or a plain string. Numbers and
            // nulls are skipped, and empty urls are dropped. Example: [{"ico":"a"},"b",{"x":1},""]
            // gives [a, b].
            if (token == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                while (reader.hasNext()) {
                    if ("ico".equals(reader.nextName())) {
                        ico = readString(reader);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else if (token == JsonToken.STRING) {
                ico = reader.nextString();
            } else {
                reader.skipValue();
            }
            if (!TextUtils.isEmpty(ico)) {
                icons.add(ico);
            }
        }
        reader.endArray();
        return icons;
    }
}
