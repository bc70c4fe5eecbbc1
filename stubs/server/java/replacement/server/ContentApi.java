// Replacement for the app's back ends (not the real service): the content API (server A,
// /client/index.php?s=/<action>/...), the billing stand-in (always unpaid), live-stream lists, the
// player lookup page, SDK collectors (ads report no fill), pictures and the static pages.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import replacement.server.ReplacementServer.Reply;
import replacement.server.ReplacementServer.Req;

import static replacement.server.Store.obj;
import static replacement.server.Store.str;

final class ContentApi {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final int PAGE = 10;

    private final Store s;
    private final JsonObject c;

    ContentApi(Store store) {
        s = store;
        c = store.content;
    }

    // ---- server A

    Object api(Req r) {
        int page = r.num("p", 1);
        switch (r.action) {
            case "Portal/p_lol_server_list":
                return obj("server", c.get("servers"));
            case "Portal/p_open_ad":
                return obj("node", new JsonArray()); // ads: no fill
            case "Portal/p_pushlist":
                return obj("article", Store.page(feed(r.user), page, PAGE));
            case "Portal/p_pushlist_banner":
            case "Portal/p_banner":
                return obj("article", c.get("banners"), "dataObj", obj("mapperInfo", c.get("banners")));
            case "Portal/p_banner_xxs":
                return obj("article", c.get("xxs_banners"));
            case "Portal/p_cat_list":
                return obj("children", "1".equals(r.get("ver")) ? c.get("video_cats") : c.get("cats"));
            case "Portal/p_list":
                return obj("article", Store.page(articles(r.num("catid", 0), null, null), page, PAGE));
            case "Portal/p_search":
                return obj("article", Store.page(articles(0, r.get("word"),
                        "text".equals(r.get("videotype")) ? 0 : 1), page, PAGE));
            case "Portal/p_detail":
            case "Portal/p_detail_video":
                return detail(r.num("id", 0));
            case "Portal/p_detail_spec":
                return special(r.num("id", 0), r.newClient);
            case "Portal/p_m3u8": {
                JsonObject a = article(r.num("id", 0));
                return a == null ? obj("error", 1, "msg", "视频不存在") : obj("url", str(a, "m3u8"));
            }
            case "Portal/ziliao": {
                int v = c.getAsJsonObject("ziliao").get("version").getAsInt();
                return obj("download", 1, "version", v, "zip", s.base + "/data/ziliao_" + v + ".zip");
            }
            case "Portal/version":
                return c.get("version");
            case "Portal/p_jifenqiangduihuanlist": {
                JsonArray list = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("exchange")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("url", s.base + "/sdk/duihuan?id=" + str(o, "id") + "&sid=_SID_");
                    list.add(o);
                }
                return obj("article", list);
            }
            case "Portal/p_jifenqianglist":
                return obj("obj", obj("list", c.get("adwalls")));
            case "Portal/hotword":
                return obj("root", obj("status", "success", "LoveListContent", c.get("hotword")));
            case "Comment/article_comment_list":
                return commentList(r, r.num("id", 0), page);
            case "Comment/article_comment_add":
                return commentAdd(r);
            case "Comment/ding":
                return ding(r);
            case "Lol/lianshengzhengshu_tpl":
                return obj("list", c.get("certs"), "obj", c.get("certs"));
            case "Lol/lianshazhengshu":
                return certificate(r);
            case "Do/article_ding": {
                int aid = r.num("aid", r.num("id", 0));
                s.articleDing.merge(aid, "1".equals(r.get("isding")) ? 1 : 0, Integer::sum);
                return obj("status", "success", "error", 0, "msg", "ok");
            }
            default:
                return ReplacementServer.notFound(r.action);
        }
    }

    /** Home feed rows: the articles (depth ones as "shendu") and the forum's best posts, each with its rowtype. */
    private List<JsonObject> feed(Store.User viewer) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> all = articles(0, null, null);
        int post = 0;
        for (int i = 0; i < all.size(); i++) {
            rows.add(all.get(i));
            if (i % 3 == 1 && post < s.posts.size()) {
                JsonObject p = s.showPost(s.posts.get(post++), viewer);
                p.addProperty("rowtype", "forum");
                rows.add(p);
            }
        }
        return rows;
    }

    JsonObject article(int id) {
        for (JsonElement e : c.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** List rows of the articles of a category (0 = all) matching word, of one kind (1 video, 0 news). */
    private List<JsonObject> articles(int catid, String word, Integer video) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if ((catid == 0 || a.get("catid").getAsInt() == catid)
                    && (word == null || str(a, "title").contains(word) || str(a, "des").contains(word))
                    && (video == null || a.get("isvideo").getAsInt() == video)) {
                out.add(row(a));
            }
        }
        return out;
    }

    private JsonObject row(JsonObject a) {
        int id = a.get("id").getAsInt();
        JsonObject o = obj("id", id, "catid", a.get("catid"), "title", a.get("title"), "ico", a.get("ico"),
                "des", a.get("des"), "datetime", a.get("datetime"), "viewnum", a.get("viewnum"),
                "replynum", comments(id).size(), "isvideo", a.get("isvideo"), "type", a.get("type"),
                "channel", a.get("catid"), "groupid", a.get("groupid"), "url", s.base + "/news/" + id + ".html",
                "rowtype", a.has("groupid") ? "shendu" : a.get("isvideo").getAsInt() == 1 ? "video" : "news");
        o.addProperty("icoUrl", str(a, "ico"));
        return o;
    }

    private Object detail(int id) {
        JsonObject a = article(id);
        if (a == null) {
            return obj("error", 1, "msg", "文章不存在");
        }
        JsonObject o = row(a);
        o.add("content", a.get("content"));
        o.add("from", a.get("from"));
        o.addProperty("commentnum", comments(id).size());
        o.addProperty("dingnum", s.articleDing.getOrDefault(id, 0));
        return o;
    }

    /** The old tree reads {title, article}; the newer SpecialNewsActivity reads a top-level array. */
    private Object special(int id, boolean bareArray) {
        for (JsonElement e : c.getAsJsonArray("specials")) {
            JsonObject sp = e.getAsJsonObject();
            if (sp.get("id").getAsInt() == id) {
                JsonArray list = new JsonArray();
                for (JsonElement aid : sp.getAsJsonArray("articles")) {
                    list.add(row(article(aid.getAsInt())));
                }
                return bareArray ? list : obj("title", sp.get("title"), "article", list);
            }
        }
        return bareArray ? new JsonArray() : obj("error", 1, "msg", "专题不存在", "article", new JsonArray());
    }

    private List<JsonObject> comments(int articleId) {
        return s.articleComments.computeIfAbsent(articleId, k -> new ArrayList<>());
    }

    private Object commentList(Req r, int id, int page) {
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<>(comments(id));
        java.util.Collections.reverse(all);
        for (JsonObject cm : Store.page(all, page, PAGE)) {
            JsonObject o = cm.deepCopy();
            Store.User u = s.users.get(o.get("uid").getAsInt());
            o.addProperty("isme", r.user != null && u != null && r.user.uid == u.uid ? 1 : 0);
            o.addProperty("isvip", u == null ? "0" : u.isvip);
            o.addProperty("ico", u == null ? s.base + "/img/u0.png" : u.ico);
            o.add("cert", u == null ? new JsonArray() : s.certOf(u));
            list.add(o);
        }
        return obj("article", list);
    }

    private Object commentAdd(Req r) {
        int id = r.num("id", 0);
        String text = r.get("content");
        String guest = r.get("guestname");
        if (r.user == null && guest.isEmpty()) {
            return obj("error", 1, "status", "error", "msg", "请先登录");
        } else if (article(id) == null) {
            return obj("error", 1, "status", "error", "msg", "文章不存在");
        } else if (text.isEmpty()) {
            return obj("error", 1, "status", "error", "msg", "评论内容不能为空");
        } else if (r.user != null && r.user.muted) {
            return obj("error", 1, "status", "error", "msg", "您已被禁言");
        }
        JsonObject cm = obj("id", s.nextId(), "uid", r.user == null ? 0 : r.user.uid, "newsid", id,
                "good", 0, "datetime", Store.now(), "content", text,
                "username", r.user == null ? guest : r.user.username, "replyid", r.num("replyid", 0));
        comments(id).add(cm);
        return obj("error", 0, "status", "success", "msg", "评论成功", "id", cm.get("id"));
    }

    private Object ding(Req r) {
        int id = r.num("commentid", 0);
        String voter = r.user != null ? "u" + r.user.uid : "c" + r.get("code");
        for (List<JsonObject> list : s.articleComments.values()) {
            for (JsonObject cm : list) {
                if (cm.get("id").getAsInt() == id) {
                    if (!s.praised.add(id + ":" + voter)) {
                        return obj("error", 1, "msg", "您已经赞过了");
                    }
                    cm.addProperty("good", cm.get("good").getAsInt() + 1);
                    return obj("error", 0, "msg", "点赞成功", "good", cm.get("good"));
                }
            }
        }
        return obj("error", 1, "msg", "评论不存在");
    }

    private Object certificate(Req r) {
        String nick = r.get("gamenick");
        String room = r.get("gameroom");
        String tpl = r.get("tpl");
        String name = null;
        for (JsonElement g : c.getAsJsonArray("certs")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("list")) {
                name = str(e.getAsJsonObject(), "tpl").equals(tpl) ? str(e.getAsJsonObject(), "name") : name;
            }
        }
        if (nick.isEmpty() || room.isEmpty()) {
            return obj("error", 1, "msg", "请填写游戏昵称和大区");
        } else if (name == null) {
            return obj("error", 1, "msg", "证书模板不存在");
        }
        String pic = s.base + "/img/cert_" + tpl + ".png";
        return obj("error", -1, "msg", "生成成功", "content", "恭喜" + nick + "（" + s.serverName(room) + "）获得" + name + "证书！",
                "pic", pic, "pic1", pic, "mult", "1".equals(r.get("mult")) ? 1 : 0);
    }

    // ---- billing stand-in: every order stays unpaid; balances change only by the test hooks

    Object billing(Req r) {
        if (r.path.startsWith("/sdk/pay/")) {
            return obj("root", obj("status", "error", "msg", "支付未完成：订单未支付"),
                    "status", "error", "ret", "unpaid", "error", "1", "desc", "订单未支付", "paid", 0);
        }
        return Reply.html("支付", "<h3>订单未支付</h3><p>支付通道暂未开通，本订单未支付，余额未变。</p>"
                + "<p><a href='callback://{\"type\":6,\"event\":\"closeModal\"}'>返回</a></p>");
    }

    // ---- everything else the app opens

    Object other(Req r) {
        String path = r.path;
        JsonObject live = c.getAsJsonObject("live");
        switch (path) {
            case "/livesearch": {
                String sp = r.get("sp");
                int page = sp.contains("pageNo:") ? Integer.parseInt(sp.replaceAll(".*pageNo:(\\d+).*", "$1")) : 1;
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : live.getAsJsonArray("videos")) {
                    String q = r.get("query");
                    if (q.isEmpty() || str(e.getAsJsonObject(), "game").contains(q) || str(e.getAsJsonObject(), "title").contains(q)) {
                        list.add(e.getAsJsonObject());
                    }
                }
                return obj("videos", Store.page(list, page, 20));
            }
            case "/operateappLives": {
                JsonArray list = new JsonArray();
                for (JsonElement e : live.getAsJsonArray("videos")) {
                    if (e.getAsJsonObject().get("marked").getAsBoolean()) {
                        list.add(e);
                    }
                }
                return obj("videos", list);
            }
            case "/getAppIndexData": {
                List<JsonObject> list = new ArrayList<>();
                live.getAsJsonArray("videos").forEach(e -> list.add(e.getAsJsonObject()));
                return obj("title", "游戏直播", "url", s.base + "/live/", "text", "正在直播", "total", list.size(),
                        "videos", Store.page(list, r.num("pageNo3", 1), r.num("pageSize3", 30)));
            }
            case "/gamelivedata": {
                List<JsonObject> list = new ArrayList<>();
                live.getAsJsonArray("sections").forEach(e -> list.add(e.getAsJsonObject()));
                return obj("sections", Store.page(list, r.num("pageNo", 1), r.num("pageSize", 100)));
            }
            case "/phone/playerDetail.php":
                return player(r);
            case "/target/query": {
                // the collector's config; a client already holding its timestamp gets no groups
                JsonObject coco = c.getAsJsonObject("cocodata");
                String ts = str(coco, "timestamp");
                return obj("timestamp", ts, "appId", r.get("appId"),
                        "config", ts.equals(r.get("timestamp")) ? new JsonObject() : coco.get("config"));
            }
            case "/d/":
            case "/d":
                return obj("ret", 0, "msg", "ok");
            case "/EScore_Service/visit/ad_detailsE.do":
                return obj("status", "fail", "msg", "no fill", "data", new JsonObject());
            default:
                break;
        }
        if (path.startsWith("/event/sdk/")) {
            return sdkEvent(path.substring(11), r);
        } else if (path.startsWith("/img/")) {
            return new Reply(200, "image/png", PNG);
        } else if (path.startsWith("/upload/")) {
            byte[] b = s.uploads.get(num(path.replaceAll("\\D", "")));
            return b == null ? ReplacementServer.notFound(path) : new Reply(200, "image/jpeg", b);
        } else if (path.startsWith("/media/")) {
            return media(path);
        } else if (path.startsWith("/data/ziliao_")) {
            return zip();
        } else if (path.startsWith("/download/")) {
            // the update the "version" answer offers: a few bytes, not an installable APK
            return new Reply(200, "application/vnd.android.package-archive", "xslol update".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/news/")) {
            JsonObject a = article(num(path.replaceAll("\\D", "")));
            return a == null ? ReplacementServer.notFound(path) : Reply.html(str(a, "title"), "<h3>" + str(a, "title") + "</h3>" + str(a, "content"));
        } else if (path.startsWith("/live/")) {
            return Reply.html("直播", "<h3>直播间</h3><p>直播画面暂不可用。</p>");
        } else if (c.getAsJsonObject("pages").has(path)) {
            return Reply.html("撸啦啦", str(c.getAsJsonObject("pages"), path));
        }
        return null;
    }

    /** Keeps a collector report: its one event, or the events of its history. */
    private Object sdkEvent(String appId, Req r) {
        JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> kept = s.sdkEvents.computeIfAbsent(appId, k -> new ArrayList<>());
        if (body.has("event")) {
            kept.add(body.getAsJsonObject("event"));
        }
        if (body.has("history")) {
            body.getAsJsonArray("history").forEach(e -> kept.add(e.getAsJsonObject()));
        }
        return obj("ret", 0);
    }

    private static int num(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Object player(Req r) {
        String name = r.get("playerName");
        for (JsonElement e : c.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "name").equals(name)) {
                return Reply.html("战斗力查询", "<h3>" + name + "（" + str(p, "server") + "）</h3><p>战斗力：" + str(p, "zdl")
                        + "</p><p>段位：" + str(p, "rank") + "</p><p>胜率：" + str(p, "win") + "</p>");
            }
        }
        return Reply.html("战斗力查询", "<h3>" + name + "</h3><p>没有找到该召唤师的数据。</p>");
    }

    private Object media(String path) {
        if (path.endsWith(".m3u8")) {
            String id = path.replaceAll("\\D*(\\d+).*", "$1");
            String list = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + s.base + "/media/" + id + "-0.ts\n#EXT-X-ENDLIST\n";
            return new Reply(200, "application/vnd.apple.mpegurl", list.getBytes(StandardCharsets.UTF_8));
        }
        // Four 188-byte MPEG-TS packets that hold only the 0x47 sync byte and zeros, so the
        // playlist's one segment has the shape of a stream but no audio or video in it.
        byte[] ts = new byte[188 * 4];
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
        }
        return new Reply(200, "video/mp2t", ts);
    }

    /** The offline data site: a small zip with an index page listing the articles. */
    private Object zip() {
        StringBuilder html = new StringBuilder("<h3>英雄联盟资料站</h3><ul>");
        for (JsonElement e : c.getAsJsonArray("articles")) {
            html.append("<li>").append(str(e.getAsJsonObject(), "title")).append("</li>");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html
                        + "</ul></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Reply(200, "application/zip", bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
