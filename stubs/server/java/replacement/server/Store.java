// Replacement for the app's back ends (not the real service): the data it works on. Content comes
// from stubs/server/data/content.json; everything users change is kept here, in memory, so that
// what one call writes the next one reads.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** A registered account; everything but the password and trade password is shown by user_info. */
    static final class User {
        int uid;
        String username, password, email = "", gender = "男", gameroom = "", gameserver = "",
                gamenick = "", ico = "", isvip = "0", openid, regtime;
        /** Trade password; null until the user sets one. */
        String secret;
        /** Coins ("xdd"/money), points (jinbi), flowers and their counters. Only tests change them. */
        int money, jinbi, flowers, flowersIn, flowersOut;
        boolean muted;
        final List<JsonObject> games = new ArrayList<>();
        final List<JsonObject> duihuan = new ArrayList<>();
    }

    final String base;
    final JsonObject content;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** Forum posts; internal keys start with "_". */
    final List<JsonObject> posts = new ArrayList<>();
    final Map<Integer, List<JsonObject>> postComments = new HashMap<>();
    final Map<Integer, List<JsonObject>> articleComments = new HashMap<>();
    /** "fid:voter" → 1 (爽) or -1 (坑). */
    final Map<String, Integer> votes = new HashMap<>();
    /** "commentid:voter" for praised article comments. */
    final Set<String> praised = new HashSet<>();
    /** "uid:fid" favourite posts. */
    final Set<String> favs = new LinkedHashSet<>();
    /** Favourite photos {uid, pic, ico, tid}. */
    final List<JsonObject> photoFavs = new ArrayList<>();
    /** "uid:friend" (one direction per add). */
    final Set<String> friends = new LinkedHashSet<>();
    /** Private messages {from, to, content, date, read, _hidden_<uid>}. */
    final List<JsonObject> messages = new ArrayList<>();
    /** owner uid → (visitor uid → time), latest last. */
    final Map<Integer, LinkedHashMap<Integer, Long>> visitors = new HashMap<>();
    /** Team-up sign-ups {id, fighter, uid, reason, insurance, status}. */
    final List<JsonObject> signs = new ArrayList<>();
    /** Uploaded pictures by attachment id. */
    final Map<Integer, byte[]> uploads = new HashMap<>();
    final Map<Integer, Integer> articleDing = new HashMap<>();
    /** Events the SDK collector received, by appId. */
    final Map<String, List<JsonObject>> sdkEvents = new HashMap<>();
    /** Flowers given {from, to, num, title, datetime}, latest first; counted in flowersIn/flowersOut. */
    final List<JsonObject> rewards = new ArrayList<>();
    private int nextId = 1000;

    Store(String base) throws IOException {
        this.base = base;
        String text = readData().replace("{base}", base);
        content = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : content.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsInt();
            u.username = str(o, "username");
            u.password = str(o, "password");
            u.email = str(o, "email");
            u.gender = str(o, "gender");
            u.gameroom = str(o, "gameroom");
            u.gameserver = str(o, "gameserver");
            u.gamenick = str(o, "gamenick");
            u.isvip = str(o, "isvip");
            u.ico = base + "/img/u" + u.uid + ".png";
            u.regtime = "2015-05-01";
            addGame(u, u.gameroom, u.gamenick);
            users.put(u.uid, u);
        }
        long now = System.currentTimeMillis();
        List<JsonObject> seeded = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject p = newPost(users.get(o.get("uid").getAsInt()), o.get("cid").getAsInt(),
                    str(o, "content"), now - o.get("hoursAgo").getAsLong() * 3600_000L);
            p.addProperty("dingnum", o.get("dingnum").getAsInt());
            p.addProperty("cainum", o.get("cainum").getAsInt());
            p.addProperty("_good", o.get("good").getAsInt());
            if (o.has("title")) {
                p.addProperty("title", str(o, "title"));
            }
            setPics(p, o.getAsJsonArray("pics"));
            seeded.add(p);
        }
        for (JsonElement e : content.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            addComment(seeded.get(o.get("post").getAsInt() - 1), users.get(o.get("uid").getAsInt()), str(o, "content"), 0);
        }
        for (JsonElement e : content.getAsJsonArray("rewards")) {
            JsonObject o = e.getAsJsonObject();
            User from = users.get(o.get("from").getAsInt());
            User to = users.get(o.get("to").getAsInt());
            int num = o.get("num").getAsInt();
            from.flowersOut += num;
            to.flowersIn += num;
            rewards.add(obj("from", from.uid, "to", to.uid, "num", num, "title", str(o, "title"),
                    "datetime", time(now - o.get("hoursAgo").getAsLong() * 3600_000L)));
        }
    }

    /** The data file: stubs/server/data/content.json under the working directory, or on the class path. */
    private static String readData() throws IOException {
        for (String dir : new String[]{"stubs/server/data", "data", "../stubs/server/data"}) {
            Path path = Paths.get(dir, "content.json");
            if (Files.isRegularFile(path)) {
                return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            }
        }
        try (InputStream in = Store.class.getResourceAsStream("/content.json")) {
            if (in == null) {
                throw new IOException("content.json not found (stubs/server/data or class path)");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    int nextId() {
        return ++nextId;
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    // ---- accounts

    User userBySid(String sid) {
        Integer uid = sid == null ? null : sessions.get(sid);
        return uid == null ? null : users.get(uid);
    }

    User user(String uid) {
        try {
            return uid == null ? null : users.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User register(String name, String password) {
        User u = new User();
        u.uid = users.isEmpty() ? 1 : java.util.Collections.max(users.keySet()) + 1;
        u.username = name;
        u.password = password;
        u.regtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        u.ico = base + "/img/u0.png";
        users.put(u.uid, u);
        return u;
    }

    String openSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.uid);
        return sid;
    }

    void addGame(User u, String gameroom, String gamenick) {
        JsonObject g = obj("id", nextId(), "gameroom", gameroom, "gameserver", serverName(gameroom),
                "gamenick", gamenick, "iscurrent", u.games.isEmpty() ? 1 : 0);
        u.games.add(g);
    }

    /** The zone name of a server tag ("电信一" → "艾欧尼亚"), or the tag itself. */
    String serverName(String tag) {
        for (JsonElement e : content.getAsJsonArray("servers")) {
            if (str(e.getAsJsonObject(), "server").equals(tag)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return tag == null ? "" : tag;
    }

    boolean vip(User u) {
        return u != null && !"0".equals(u.isvip) && !u.isvip.isEmpty();
    }

    /** The fields every list shows for a user. */
    JsonObject userBrief(User u) {
        return obj("uid", u.uid, "username", u.username, "ico", u.ico, "icon", u.ico,
                "gameroom", u.gameroom, "gameserver", u.gameserver, "gamenick", u.gamenick,
                "game", "Lol", "gender", u.gender, "zdl", zdl(u), "cert", certOf(u));
    }

    int zdl(User u) {
        for (JsonElement e : content.getAsJsonArray("players")) {
            if (str(e.getAsJsonObject(), "name").equals(u.gamenick)) {
                return e.getAsJsonObject().get("zdl").getAsInt();
            }
        }
        return 1000 + u.uid * 37 % 900;
    }

    JsonArray certOf(User u) {
        JsonArray a = new JsonArray();
        if (vip(u)) {
            a.add(obj("ico", base + "/img/vip.png", "type", "vip", "level", 1, "rank", 1, "lastrank", 0, "nextrank", 2));
        }
        return a;
    }

    // ---- forum

    JsonObject newPost(User u, int cid, String text, long time) {
        JsonObject p = obj("id", nextId(), "uid", u.uid, "cid", cid, "content", text,
                "datetime", time(time), "dingnum", 0, "cainum", 0, "replynum", 0, "medianum", "0",
                "city", "深圳", "tid", 0, "aid", 0, "_time", time, "_good", 0);
        p.addProperty("tid", p.get("id").getAsInt());
        posts.add(0, p);
        postComments.put(p.get("id").getAsInt(), new ArrayList<>());
        return p;
    }

    void setPics(JsonObject p, JsonArray pics) {
        JsonArray more = new JsonArray();
        for (JsonElement e : pics) {
            more.add(obj("ico", e.getAsString(), "pic", e.getAsString(), "des", ""));
        }
        p.add("morepic", more);
        p.addProperty("medianum", String.valueOf(pics.size()));
        if (pics.size() > 0) {
            p.addProperty("ico", pics.get(0).getAsString());
            p.addProperty("pic", pics.get(0).getAsString());
        }
    }

    JsonObject post(int id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsInt() == id) {
                return p;
            }
        }
        return null;
    }

    JsonObject addComment(JsonObject post, User u, String text, int replyUid) {
        int fid = post.get("id").getAsInt();
        JsonObject c = obj("id", nextId(), "fid", fid, "uid", u.uid, "content", text, "body", text,
                "datetime", now(), "_replyuid", replyUid);
        postComments.get(fid).add(c);
        post.addProperty("replynum", postComments.get(fid).size());
        post.addProperty("_lastcomment", System.currentTimeMillis());
        return c;
    }

    /** A post as a viewer sees it: poster fields filled in, viewer flags set, internal keys left out. */
    JsonObject showPost(JsonObject p, User viewer) {
        JsonObject out = new JsonObject();
        User u = users.get(p.get("uid").getAsInt());
        for (Map.Entry<String, JsonElement> e : userBrief(u).entrySet()) {
            if (!e.getKey().equals("uid") && !e.getKey().equals("ico")) {
                out.add(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("fighter")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (vip(u)) {
            out.addProperty("isvip", u.isvip);
        }
        int id = p.get("id").getAsInt();
        boolean me = viewer != null && viewer.uid == u.uid;
        out.addProperty("isme", me ? "1" : "0");
        out.addProperty("isfav", viewer != null && favs.contains(viewer.uid + ":" + id) ? 1 : 0);
        int mine = 0;
        if (me) {
            long seen = p.has("_seen") ? p.get("_seen").getAsLong() : 0;
            for (JsonObject c : postComments.get(id)) {
                mine += c.get("uid").getAsInt() != u.uid && c.get("id").getAsInt() > seen ? 1 : 0;
            }
        }
        out.addProperty("newcomment", mine);
        out.addProperty("newcommentreply", 0);
        if (p.has("fighter")) {
            out.addProperty("addontype", "fighter");
            out.add("fighter", showFighter(p, viewer));
        }
        return out;
    }

    /** A comment as a viewer sees it. */
    JsonObject showComment(JsonObject c, User viewer) {
        JsonObject out = userBrief(users.get(c.get("uid").getAsInt()));
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue());
            }
        }
        User u = users.get(c.get("uid").getAsInt());
        if (vip(u)) {
            out.addProperty("isvip", u.isvip);
        }
        boolean me = viewer != null && viewer.uid == u.uid;
        out.addProperty("isme", me ? "1" : "0");
        out.addProperty("isaboutme", viewer != null && c.get("_replyuid").getAsInt() == viewer.uid ? "1" : "0");
        return out;
    }

    JsonObject showFighter(JsonObject p, User viewer) {
        JsonObject f = p.getAsJsonObject("fighter").deepCopy();
        JsonArray members = new JsonArray();
        boolean in = viewer != null && viewer.uid == p.get("uid").getAsInt();
        for (JsonObject s : signs) {
            if (s.get("fighter").getAsInt() == f.get("id").getAsInt() && s.get("status").getAsInt() == 1) {
                members.add(obj("member", userBrief(users.get(s.get("uid").getAsInt()))));
                in |= viewer != null && s.get("uid").getAsInt() == viewer.uid;
            }
        }
        f.add("members", members);
        f.addProperty("status", in ? 1 : members.size() >= f.get("member").getAsInt() ? 2 : 0);
        return f;
    }

    // ---- json helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) v) {
                a.add(json(o));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add(String.valueOf(kv[i]), json(kv[i + 1]));
            }
        }
        return o;
    }

    /** Server B's envelope: {"root": {"status": "success", "msg": msg, ...}}. */
    static JsonObject ok(String msg, Object... kv) {
        return envelope("success", msg, kv);
    }

    static JsonObject err(String msg, Object... kv) {
        return envelope("error", msg, kv);
    }

    private static JsonObject envelope(String status, String msg, Object... kv) {
        JsonObject root = obj(kv);
        root.addProperty("status", status);
        root.addProperty("msg", msg);
        return obj("root", root);
    }

    /** Rows {@code from}..{@code from+size} of a list (pages start at 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
