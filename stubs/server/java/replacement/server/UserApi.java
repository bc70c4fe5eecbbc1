// Replacement for the app's back ends (not the real service): the user side of /sdk/<action>
// (server B): accounts and sessions, profile, game accounts, remote config, messages, friends,
// visitors, points and the trade password. Answers use {"root": {"status", "msg", ...}}.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacement.server.ReplacementServer.Reply;
import replacement.server.ReplacementServer.Req;
import replacement.server.Store.User;

import static replacement.server.Store.err;
import static replacement.server.Store.obj;
import static replacement.server.Store.ok;
import static replacement.server.Store.str;

final class UserApi {

    private final Store s;

    UserApi(Store store) {
        s = store;
    }

    /** The answer, or null when the action belongs to the forum side. */
    Object handle(Req r) {
        User me = r.user;
        switch (r.action) {
            case "login":
                return login(r);
            case "register":
                return register(r);
            case "user_authlogin":
                return authLogin(r);
            case "findpwd": {
                User u = s.userByName(r.get("username"));
                return u != null && u.email.equalsIgnoreCase(r.get("email"))
                        ? ok("新密码已发送到您的邮箱") : err("用户名和邮箱不匹配");
            }
            case "config":
                return obj("root", obj("status", "success", "config", s.content.get("config")),
                        "shang_types", s.content.getAsJsonObject("config").get("shang_types"));
            case "pm_reg":
                return ok("ok");
            case "user_find": {
                JsonArray list = new JsonArray();
                for (User u : s.users.values()) {
                    if (!r.get("username").isEmpty() && u.username.contains(r.get("username"))) {
                        list.add(s.userBrief(u));
                    }
                }
                return ok(list.size() == 0 ? "没有找到该用户" : "", "user", list);
            }
            case "consume_list": // the whole catalogue is page 1
                return ok("", "item", r.arg(0, 1) > 1 ? new JsonArray() : s.content.getAsJsonObject("consume").get("xdd".equals(r.get("consume_type")) ? "xdd" : "vip"));
            default:
                break;
        }
        if (!needsUser(r.action)) {
            return null;
        } else if (me == null) {
            return err("请先登录");
        }
        switch (r.action) {
            case "user_info":
                return userInfo(r, me);
            case "user_bind": {
                User other = byOpenid(r.get("openid"));
                if (r.get("openid").isEmpty() || other != null && other != me) {
                    return err("该QQ已绑定其他账号");
                }
                me.openid = r.get("openid");
                return ok("绑定成功");
            }
            case "setting":
                return setting(r, me);
            case "game_account":
                return ok("", "game", me.games);
            case "game_add_account":
                if (r.get("gamenick").isEmpty() || r.get("gameroom").isEmpty()) {
                    return err("请填写大区和游戏昵称");
                }
                s.addGame(me, r.get("gameroom"), r.get("gamenick"));
                return ok("添加成功");
            case "game_current_account":
            case "game_remove_account":
                return gameAccount(r, me);
            case "pm_list":
                return pmList(r, me);
            case "pm_view":
                return pmView(r, me);
            case "pm_send": {
                User to = s.user(r.get("touid"));
                if (to == null || to == me) {
                    return err("收信人不存在");
                } else if (r.get("message").isEmpty()) {
                    return err("消息内容不能为空");
                }
                s.messages.add(obj("from", me.uid, "to", to.uid, "content", r.get("message"), "date", Store.now(), "read", 0));
                return ok("发送成功");
            }
            case "pm_remove_user": {
                for (String uid : r.get("uids").split("[,\\s]+")) {
                    for (JsonObject m : s.messages) {
                        if (partner(m, me).equals(uid)) {
                            m.addProperty("_hidden_" + me.uid, 1);
                        }
                    }
                }
                return obj("root", obj("success", "success", "status", "success", "msg", "删除成功"));
            }
            case "friend_list": {
                JsonArray list = new JsonArray();
                for (User f : friendsOf(me)) {
                    list.add(s.userBrief(f));
                }
                return ok("", "friends", obj("friend", Store.page(toList(list), r.num("p", 1), 20)));
            }
            case "friend_add": {
                User f = s.user(r.get("friend"));
                if (f == null || f == me) {
                    return err("不能添加该用户为好友");
                } else if (!s.friends.add(me.uid + ":" + f.uid)) {
                    return err("你们已经是好友了");
                }
                return ok("添加好友成功");
            }
            case "friend_remove":
                return s.friends.remove(me.uid + ":" + r.get("friend")) ? ok("已删除好友") : err("对方不是您的好友");
            case "user_pos_visiter": {
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<Integer, Long> v : s.visitors.getOrDefault(me.uid, new LinkedHashMap<>()).entrySet()) {
                    JsonObject o = s.userBrief(s.users.get(v.getKey()));
                    o.addProperty("datetime", Store.time(v.getValue()));
                    list.add(0, o);
                }
                return ok("", "user", Store.page(list, r.arg(0, 1), 20));
            }
            case "consume_jinbi_tasknum": {
                int total = s.content.get("jinbi_tasks").getAsInt();
                return obj("root", obj("status", "success", "total", total, "havetask", total), "obj", total);
            }
            case "consume_jinbi_history": {
                StringBuilder b = new StringBuilder("<h3>积分记录</h3><p>当前积分：" + me.jinbi + "</p><ul>");
                for (JsonObject d : me.duihuan) {
                    b.append("<li>").append(str(d, "datetime")).append(" ").append(str(d, "title"))
                            .append(" -").append(str(d, "jinbi")).append("</li>");
                }
                return Reply.html("积分记录", b.append(me.duihuan.isEmpty() ? "<li>暂无记录</li>" : "").append("</ul>").toString());
            }
            case "duihuan_list":
                return ok("", "duihuan", me.duihuan);
            case "reward_list":
                return rewardList(r, me);
            case "duihuan":
                return exchange(r, me);
            case "consume_modify_secret":
                return modifySecret(r, me);
            case "consume_find_secret":
                return me.secret == null ? err("您还没有设置交易密码") : ok("交易密码已发送到您的邮箱");
            default:
                return null;
        }
    }

    private static boolean needsUser(String action) {
        return action.endsWith("_forum") || action.equals("friend_action_list") ? false
                : action.startsWith("user_") || action.startsWith("game_") || action.startsWith("pm_")
                || action.startsWith("friend_")
                || action.startsWith("consume_") || action.startsWith("duihuan") || action.equals("setting")
                || action.equals("reward_list");
    }

    // ---- accounts

    /** The login answer: session, uid and the user's info. */
    private JsonObject session(User u, String msg) {
        JsonObject root = info(u, u);
        root.addProperty("sid", s.openSession(u));
        root.addProperty("status", "success");
        root.addProperty("msg", msg);
        return obj("root", root);
    }

    private Object login(Req r) {
        String name = r.get("username").isEmpty() ? r.get("name") : r.get("username");
        User u = s.userByName(name);
        if (name.isEmpty() || r.get("password").isEmpty()) {
            return err("请输入用户名和密码");
        } else if (u == null || !u.password.equals(r.get("password"))) {
            return err("用户名或密码错误");
        }
        return session(u, "登录成功");
    }

    private Object register(Req r) {
        String name = r.get("username");
        String pw = r.get("password");
        if (name.isEmpty() || pw.isEmpty()) {
            return err("用户名和密码不能为空");
        } else if (s.userByName(name) != null) {
            return err("该用户名已被注册");
        } else if (!r.get("openid").isEmpty() && byOpenid(r.get("openid")) != null) {
            return err("该QQ已绑定其他账号");
        }
        User u = s.register(name, pw);
        u.email = r.get("email");
        u.gender = "女".equals(r.get("gender")) ? "女" : "男";
        u.openid = r.get("openid").isEmpty() ? null : r.get("openid");
        if (!r.get("gameroom").isEmpty() || !r.get("gamenick").isEmpty()) {
            u.gameroom = r.get("gameroom");
            u.gameserver = s.serverName(u.gameroom);
            u.gamenick = r.get("gamenick");
            s.addGame(u, u.gameroom, u.gamenick);
        }
        return session(u, "注册成功");
    }

    private Object authLogin(Req r) {
        if (r.get("openid").isEmpty()) {
            return err("QQ授权失败");
        }
        User u = byOpenid(r.get("openid"));
        if (u == null) {
            String nick = r.get("nickname").isEmpty() ? "QQ用户" : r.get("nickname");
            u = s.register(s.userByName(nick) == null ? nick : nick + (s.users.size() + 1), Long.toHexString(System.nanoTime()));
            u.openid = r.get("openid");
        }
        return session(u, "登录成功");
    }

    private User byOpenid(String openid) {
        for (User u : s.users.values()) {
            if (u.openid != null && u.openid.equals(openid)) {
                return u;
            }
        }
        return null;
    }

    /** reward_list: the flowers a user received (type income), gave (outcome) or both, 20 a page. */
    private Object rewardList(Req r, User me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : s.rewards) {
            boolean in = w.get("to").getAsInt() == me.uid;
            String type = in ? "income" : "outcome";
            if ((in || w.get("from").getAsInt() == me.uid) && (r.get("type").isEmpty() || r.get("type").equals(type))) {
                User other = s.users.get(w.get(in ? "from" : "to").getAsInt());
                rows.add(obj("type", type, "nickname", other.username, "num", w.get("num"), "title", w.get("title"),
                        "datetime", w.get("datetime")));
            }
        }
        return obj("status", "success", "msg", "", "data", Store.page(rows, r.num("page", 1), 20));
    }

    /** user_info: own info (with sid), or another user's space (uid), which records the visit. */
    private Object userInfo(Req r, User me) {
        User u = r.get("uid").isEmpty() ? me : s.user(r.get("uid"));
        if (u == null) {
            return err("用户不存在");
        }
        if (u != me) {
            LinkedHashMap<Integer, Long> v = s.visitors.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
            v.remove(me.uid);
            v.put(me.uid, System.currentTimeMillis());
        }
        JsonObject root = info(u, me);
        if (u == me) {
            // the callers read their own info as a login result (parseLoginResult/onLoginResult)
            root.addProperty("sid", r.get("sid"));
        }
        root.addProperty("status", "success");
        root.addProperty("msg", "");
        return obj("root", root, "data", obj("userWallet", root.get("userWallet")));
    }

    private JsonObject info(User u, User viewer) {
        JsonObject o = s.userBrief(u);
        int posts = 0, good = 0, ding = 0, commented = 0, unread = 0;
        JsonArray album = new JsonArray();
        JsonObject last = null;
        for (JsonObject p : s.posts) {
            if (p.get("uid").getAsInt() == u.uid) {
                posts++;
                good += p.get("_good").getAsInt();
                ding += p.get("dingnum").getAsInt();
                commented += p.get("replynum").getAsInt();
                if (p.has("pic")) {
                    album.add(obj("pic", p.get("pic")));
                }
                last = last != null ? last : obj("pic", p.get("pic"), "content", p.get("content"), "datetime", p.get("datetime"));
            }
        }
        for (JsonObject m : s.messages) {
            unread += m.get("to").getAsInt() == u.uid && m.get("read").getAsInt() == 0 ? 1 : 0;
        }
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("isvip", u.isvip);
        o.addProperty("regtime", u.regtime);
        if (viewer == u) {
            o.addProperty("jinbi", u.jinbi);
            o.addProperty("money", u.money);
            o.addProperty("pmnum", unread);
            o.addProperty("secret", u.secret == null ? 1 : 0);
            o.add("userWallet", obj("flowerNum", u.flowers, "flowerReceiverNum", u.flowersIn, "flowerOutlayNum", u.flowersOut,
                    "ringNum", 0, "ringReceiverNum", 0, "ringOutlayNum", 0, "shellNum", 0, "shellReceiverNum", 0, "shellOutlayNum", 0));
        }
        o.addProperty("commentednum", commented);
        o.addProperty("commentreplynum", 0);
        o.addProperty("s_dingnum", ding);
        o.addProperty("s_forumnum", posts);
        o.addProperty("s_forum_good", good);
        o.addProperty("renqinum", s.visitors.getOrDefault(u.uid, new LinkedHashMap<>()).size());
        o.add("album", album);
        if (last != null) {
            o.add("lastforum", last);
        }
        o.add("game", Store.json(u.games));
        return o;
    }

    private Object setting(Req r, User me) {
        if (!r.get("gameroom").isEmpty()) {
            me.gameroom = r.get("gameroom");
            me.gameserver = s.serverName(me.gameroom);
        }
        if (!r.get("gamenick").isEmpty()) {
            me.gamenick = r.get("gamenick");
        }
        if (!r.get("gender").isEmpty()) {
            me.gender = "女".equals(r.get("gender")) ? "女" : "男";
        }
        if (!r.files.isEmpty()) {
            int id = s.nextId();
            s.uploads.put(id, r.files.get(0));
            me.ico = s.base + "/upload/" + id + ".jpg";
        }
        for (JsonObject g : me.games) {
            if (g.get("iscurrent").getAsInt() == 1) {
                g.addProperty("gameroom", me.gameroom);
                g.addProperty("gameserver", me.gameserver);
                g.addProperty("gamenick", me.gamenick);
            }
        }
        return ok("保存成功", "ico", me.ico);
    }

    private Object gameAccount(Req r, User me) {
        JsonObject hit = null;
        for (JsonObject g : me.games) {
            hit = str(g, "id").equals(r.get("id")) ? g : hit;
        }
        if (hit == null) {
            return err("游戏账号不存在");
        } else if (r.action.equals("game_remove_account")) {
            me.games.remove(hit);
            if (hit.get("iscurrent").getAsInt() == 1 && !me.games.isEmpty()) {
                me.games.get(0).addProperty("iscurrent", 1);
            }
            return ok("删除成功");
        }
        for (JsonObject g : me.games) {
            g.addProperty("iscurrent", g == hit ? 1 : 0);
        }
        me.gameroom = str(hit, "gameroom");
        me.gameserver = str(hit, "gameserver");
        me.gamenick = str(hit, "gamenick");
        return ok("设置成功");
    }

    // ---- messages and friends

    private static String partner(JsonObject m, User me) {
        return str(m, m.get("from").getAsInt() == me.uid ? "to" : "from");
    }

    private boolean mine(JsonObject m, User me) {
        return (m.get("from").getAsInt() == me.uid || m.get("to").getAsInt() == me.uid) && !m.has("_hidden_" + me.uid);
    }

    private Object pmList(Req r, User me) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : s.messages) {
            if (mine(m, me)) {
                last.remove(partner(m, me));
                last.put(partner(m, me), m);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            User u = s.user(e.getKey());
            list.add(0, obj("uid", u.uid, "username", u.username, "ico", u.ico,
                    "last_date", e.getValue().get("date"), "message", e.getValue().get("content")));
        }
        return ok("", "pm", Store.page(list, r.arg(0, 1), 20));
    }

    private Object pmView(Req r, User me) {
        JsonArray list = new JsonArray();
        for (JsonObject m : s.messages) {
            if (mine(m, me) && partner(m, me).equals(r.get("touid"))) {
                if (m.get("to").getAsInt() == me.uid) {
                    m.addProperty("read", 1);
                }
                User from = s.users.get(m.get("from").getAsInt());
                list.add(obj("from_uid", from.uid, "from_username", from.username, "ico", from.ico,
                        "date", m.get("date"), "content", m.get("content")));
            }
        }
        return ok("", "pm", list);
    }

    private List<User> friendsOf(User me) {
        List<User> out = new ArrayList<>();
        for (String f : s.friends) {
            if (f.startsWith(me.uid + ":")) {
                out.add(s.user(f.substring(f.indexOf(':') + 1)));
            }
        }
        return out;
    }

    private static List<JsonElement> toList(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    // ---- points and trade password

    /** The exchange page an exchange item's url opens (…/sdk/duihuan?id=&lt;item&gt;&amp;sid=…): confirm=1 spends the points. */
    private Object exchange(Req r, User me) {
        JsonObject item = null;
        for (JsonElement e : s.content.getAsJsonArray("exchange")) {
            item = str(e.getAsJsonObject(), "id").equals(r.get("id")) ? e.getAsJsonObject() : item;
        }
        if (item == null) {
            return Reply.html("积分兑换", "<p>兑换项目不存在。</p>");
        }
        int cost = item.get("jinbi").getAsInt();
        String head = "<h3>" + str(item, "title") + "</h3><p>需要积分：" + cost + "，当前积分：" + me.jinbi + "</p>";
        if (!"1".equals(r.get("confirm"))) {
            return Reply.html("积分兑换", head + "<p><a href=\"?id=" + r.get("id") + "&sid=" + r.get("sid") + "&confirm=1\">确认兑换</a></p>");
        } else if (me.jinbi < cost) {
            return Reply.html("积分兑换", head + "<p>积分不足，兑换失败。</p>");
        }
        me.jinbi -= cost;
        if (str(item, "tit1").contains("VIP")) {
            me.isvip = "1";
        }
        me.duihuan.add(0, obj("id", s.nextId(), "title", item.get("title"), "jinbi", cost, "datetime", Store.now(), "status", "已兑换"));
        return Reply.html("积分兑换", head.replace("当前积分：" + (me.jinbi + cost), "当前积分：" + me.jinbi) + "<p>兑换成功。</p>");
    }

    /** Sets (empty secret while none is set) or changes the trade password; secret must match otherwise. */
    private Object modifySecret(Req r, User me) {
        String old = r.get("secret");
        String next = r.get("newsecret");
        if (me.secret == null ? !old.isEmpty() : !me.secret.equals(old)) {
            return err(me.secret == null ? "您还没有设置交易密码" : "交易密码错误", "secret", me.secret == null ? 1 : 0);
        } else if (next.isEmpty()) {
            return err("交易密码不能为空");
        }
        boolean first = me.secret == null;
        me.secret = next;
        return ok(first ? "交易密码设置成功" : old.equals(next) ? "交易密码正确" : "交易密码修改成功");
    }
}
