// Replacement for the app's back ends (not the real service): the forum side of /sdk/<action>
// (server B): post lists and rankings, post detail and comments, votes, favourites, publishing with
// photos, VIP moderation, the lottery and team-up ("fighter") tasks with deposits and bounties.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import replacement.server.ReplacementServer.Req;
import replacement.server.Store.User;

import static replacement.server.Store.err;
import static replacement.server.Store.obj;
import static replacement.server.Store.ok;
import static replacement.server.Store.str;

final class ForumApi {

    private static final int PAGE = 10;
    /** The actions below that need a session. */
    private static final Set<String> WITH_USER = Set.of("comment", "forum_add_comment", "forum_comment_del",
            "forum_comment_shut", "forum_delete", "forum_comment_jiang", "fav", "attachment_fav",
            "attachment_cancel_fav", "attachment_fav_list", "forum_uppic", "tougao", "fighter_signup",
            "fighter_signupok", "fighter_signupcancel", "fighter_tousu");
    private final Store s;
    private final List<JsonObject> complaints = new ArrayList<>();

    ForumApi(Store store) {
        s = store;
    }

    Object handle(Req r) {
        User me = r.user;
        int page = r.arg(0, r.num("p", r.num("page", 1)));
        User who = r.get("uid").isEmpty() ? me : s.user(r.get("uid"));
        switch (r.action) {
            case "forum_good":
                return list(r, page, p -> p.get("_good").getAsInt() == 1);
            case "forum_new":
                return list(r, page, p -> true);
            case "forum_list": {
                int cid = r.num("cid", 0);
                return list(r, page, p -> (cid == 0 || p.get("cid").getAsInt() == cid)
                        && (r.get("gameroom").isEmpty() || poster(p).gameroom.equals(r.get("gameroom"))
                                || poster(p).gameserver.equals(r.get("gameroom")))
                        && (r.get("gender").isEmpty() || poster(p).gender.equals(r.get("gender"))));
            }
            case "forum_simgame":
                return me == null ? err("请先登录") : list(r, page, p -> poster(p).gameroom.equals(me.gameroom));
            case "friend_forum":
                return me == null ? err("请先登录") : list(r, page, p -> s.friends.contains(me.uid + ":" + uid(p)));
            case "friend_action_list": {
                if (me == null) {
                    return err("请先登录");
                }
                JsonArray rows = new JsonArray();
                for (JsonObject p : pick(r.num("page", 1), p -> s.friends.contains(me.uid + ":" + uid(p)))) {
                    JsonObject row = s.showPost(p, me);
                    row.addProperty("rowtype", "forum");
                    rows.add(row);
                }
                return obj("root", obj("status", "success"), "article", rows);
            }
            case "user_forum":
                return who == null ? err("请先登录") : list(r, page, p -> uid(p) == who.uid);
            case "user_comment_forum":
                return who == null ? err("请先登录") : list(r, page, p -> commented(p, who));
            case "forum_favlist":
                return who == null ? err("请先登录") : list(r, page, p -> s.favs.contains(who.uid + ":" + id(p)));
            case "forum_topic_forum":
                return list(r, page, p -> !r.get("topic").isEmpty() && str(p, "content").contains(r.get("topic")));
            case "forum_search":
                return list(r, page, p -> !r.get("w").isEmpty() && str(p, "content").contains(r.get("w")));
            case "forum_fighter":
            case "forum_fighter_signup_forum": {
                boolean signed = r.action.endsWith("signup_forum");
                JsonObject out = list(r, page, p -> p.has("fighter") && (who == null || (signed ? signedUp(p, who) : uid(p) == who.uid)));
                out.getAsJsonObject("root").add("fighter", out.getAsJsonObject("root").get("forum"));
                return out;
            }
            case "forum_top":
                return ranking(me);
            case "forum_hotword":
                return obj("root", s.content.get("forum_hotword"));
            case "forum_detail": {
                JsonObject p = s.post(r.arg(0, r.num("id", 0)));
                if (p == null) {
                    return err("帖子不存在或已被删除");
                }
                if (me != null && uid(p) == me.uid) {
                    p.addProperty("_seen", s.nextId());
                }
                JsonObject root = s.showPost(p, me);
                root.addProperty("status", "success");
                return obj("root", root);
            }
            case "forum_comments": {
                JsonObject p = s.post(r.arg(0, 0));
                if (p == null) {
                    return err("帖子不存在或已被删除");
                }
                JsonArray list = new JsonArray();
                for (JsonObject c : Store.page(s.postComments.get(id(p)), r.num("page", 1), 20)) {
                    list.add(s.showComment(c, me));
                }
                return ok("", "comments", list);
            }
            case "forum_ding":
                return ding(r, me);
            case "fighter_signlist":
                return signList(r);
            default:
                break;
        }
        if (!WITH_USER.contains(r.action)) {
            return ReplacementServer.notFound(r.path);
        } else if (me == null) {
            return err("请先登录");
        }
        switch (r.action) {
            case "comment":
            case "forum_add_comment":
                return comment(r, me);
            case "forum_comment_del":
            case "forum_comment_shut":
                return moderateComment(r, me);
            case "forum_delete": {
                JsonObject p = s.post(r.num("fid", 0));
                if (p == null) {
                    return err("帖子不存在或已被删除");
                } else if (uid(p) != me.uid && !s.vip(me)) {
                    return err("只有会员才能删除帖子");
                }
                s.posts.remove(p);
                s.postComments.remove(id(p));
                return ok("删除成功");
            }
            case "forum_comment_jiang":
                return lottery(r, me);
            case "fav": {
                JsonObject p = s.post(r.num("fid", 0));
                if (p == null) {
                    return err("帖子不存在或已被删除");
                }
                boolean added = s.favs.add(me.uid + ":" + id(p));
                if (!added) {
                    s.favs.remove(me.uid + ":" + id(p));
                }
                return ok(added ? "收藏成功" : "已取消收藏", "favtype", added ? "add" : "del");
            }
            case "attachment_fav": {
                if (r.get("pic").isEmpty()) {
                    return err("图片不存在");
                }
                for (JsonObject f : s.photoFavs) {
                    if (f.get("uid").getAsInt() == me.uid && str(f, "pic").equals(r.get("pic"))) {
                        return err("已经收藏过了");
                    }
                }
                s.photoFavs.add(0, obj("uid", me.uid, "pic", r.get("pic"), "ico", r.get("pic"), "tid", r.get("fid"), "fid", r.get("fid"), "from", "forum"));
                return ok("收藏成功");
            }
            case "attachment_cancel_fav":
                return s.photoFavs.removeIf(f -> f.get("uid").getAsInt() == me.uid && str(f, "pic").equals(r.get("pic")))
                        ? ok("已取消收藏") : err("没有收藏该图片");
            case "attachment_fav_list": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject f : s.photoFavs) {
                    if (f.get("uid").getAsInt() == me.uid) {
                        mine.add(f);
                    }
                }
                return ok("", "att", Store.page(mine, r.num("page", 1), 20));
            }
            case "forum_uppic": {
                if (r.files.isEmpty()) {
                    return err("没有收到图片");
                }
                JsonArray ids = new JsonArray();
                for (byte[] f : r.files) {
                    int id = s.nextId();
                    s.uploads.put(id, f);
                    ids.add(id);
                }
                return ok("上传成功", "ids", ids);
            }
            case "tougao":
                return publish(r, me);
            case "fighter_signup":
                return signup(r, me);
            case "fighter_signupok":
            case "fighter_signupcancel":
                return decide(r, me);
            case "fighter_tousu":
                if (r.get("content").isEmpty()) {
                    return err("请填写投诉内容");
                }
                complaints.add(obj("uid", me.uid, "content", r.get("content"), "fighterid", r.get("fighterid"), "signid", r.get("signid")));
                return ok("投诉已提交，我们会尽快处理");
            default:
                return ReplacementServer.notFound(r.path);
        }
    }

    private static int id(JsonObject p) {
        return p.get("id").getAsInt();
    }

    private static int uid(JsonObject p) {
        return p.get("uid").getAsInt();
    }

    private User poster(JsonObject p) {
        return s.users.get(uid(p));
    }

    private boolean commented(JsonObject p, User u) {
        for (JsonObject c : s.postComments.get(id(p))) {
            if (c.get("uid").getAsInt() == u.uid) {
                return true;
            }
        }
        return false;
    }

    private boolean signedUp(JsonObject p, User u) {
        for (JsonObject sign : s.signs) {
            if (sign.get("fighter").getAsInt() == id(p) && sign.get("uid").getAsInt() == u.uid && sign.get("status").getAsInt() >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Posts matching, newest first. */
    private List<JsonObject> pick(int page, Predicate<JsonObject> which) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : s.posts) {
            if (which.test(p)) {
                all.add(p);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject p) -> p.get("_time").getAsLong()).reversed());
        return Store.page(all, page, PAGE);
    }

    private JsonObject list(Req r, int page, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonObject p : pick(page, which)) {
            out.add(s.showPost(p, r.user));
        }
        return ok("", "forum", out);
    }

    /** root.{shuanglist|kenglist}_{24h|7d|30d|all}_0.list: posts of the period by votes. */
    private Object ranking(User me) {
        JsonObject root = obj("status", "success", "msg", "");
        long now = System.currentTimeMillis();
        String[] periods = {"24h", "7d", "30d", "all"};
        long[] spans = {24, 24 * 7, 24 * 30, Long.MAX_VALUE / 3600_000L};
        for (String type : new String[]{"shuanglist", "kenglist"}) {
            String key = type.equals("shuanglist") ? "dingnum" : "cainum";
            for (int i = 0; i < periods.length; i++) {
                long from = now - spans[i] * 3600_000L;
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject p : s.posts) {
                    if (p.get("_time").getAsLong() >= from && p.get(key).getAsInt() > 0) {
                        all.add(p);
                    }
                }
                all.sort(Comparator.comparingInt((JsonObject p) -> p.get(key).getAsInt()).reversed());
                JsonArray list = new JsonArray();
                for (JsonObject p : Store.page(all, 1, 20)) {
                    list.add(s.showPost(p, me));
                }
                root.add(type + "_" + periods[i] + "_0", obj("list", list));
            }
        }
        return obj("root", root);
    }

    /** One vote per user (or per device without a session) and post: t=1 爽, t=-1 坑. */
    private Object ding(Req r, User me) {
        JsonObject p = s.post(r.num("id", 0));
        if (p == null) {
            return err("帖子不存在或已被删除");
        }
        String voter = me != null ? "u" + me.uid : "c" + r.get("code");
        if (me == null && r.get("code").isEmpty()) {
            return err("请先登录");
        } else if (s.votes.containsKey(id(p) + ":" + voter)) {
            return err("您已经评价过了");
        }
        int t = r.num("t", 1) < 0 ? -1 : 1;
        s.votes.put(id(p) + ":" + voter, t);
        String key = t > 0 ? "dingnum" : "cainum";
        p.addProperty(key, p.get(key).getAsInt() + 1);
        JsonArray result = new JsonArray();
        result.add(p.get("dingnum").getAsInt());
        result.add(p.get("cainum").getAsInt());
        return ok(t > 0 ? "爽！" : "坑！", "result", result);
    }

    private Object comment(Req r, User me) {
        String text = r.get("content");
        JsonObject replyTo = null;
        if (r.action.equals("forum_add_comment") && !r.get("replyid").isEmpty()) {
            for (List<JsonObject> list : s.postComments.values()) {
                for (JsonObject c : list) {
                    replyTo = str(c, "id").equals(r.get("replyid")) ? c : replyTo;
                }
            }
            if (replyTo == null) {
                return err("回复的评论不存在");
            }
        }
        JsonObject p = s.post(replyTo != null ? replyTo.get("fid").getAsInt() : r.num("fid", r.num("id", 0)));
        if (p == null) {
            return err("帖子不存在或已被删除");
        } else if (me.muted) {
            return err("您已被禁言");
        } else if (text.isEmpty()) {
            return err("评论内容不能为空");
        }
        JsonObject c = s.addComment(p, me, text, replyTo != null ? replyTo.get("uid").getAsInt() : uid(p));
        return ok(replyTo != null ? "回复成功" : "评论成功", "id", c.get("id"));
    }

    private Object moderateComment(Req r, User me) {
        for (List<JsonObject> list : s.postComments.values()) {
            for (JsonObject c : list) {
                if (!str(c, "id").equals(r.get("id"))) {
                    continue;
                }
                JsonObject p = s.post(c.get("fid").getAsInt());
                if (r.action.equals("forum_comment_shut")) {
                    if (!s.vip(me)) {
                        return err("只有会员才能禁言");
                    }
                    s.users.get(c.get("uid").getAsInt()).muted = true;
                    return ok("已禁言该用户");
                } else if (!s.vip(me) && c.get("uid").getAsInt() != me.uid) {
                    return err("只有会员才能删除评论");
                }
                list.remove(c);
                p.addProperty("replynum", list.size());
                return ok("删除成功");
            }
        }
        return err("评论不存在");
    }

    /** The poster draws num prizes among the commenters (each commenter once, the poster never). */
    private Object lottery(Req r, User me) {
        JsonObject p = s.post(r.num("fid", 0));
        int num = r.num("num", 1);
        if (p == null) {
            return err("帖子不存在或已被删除");
        } else if (uid(p) != me.uid) {
            return err("只有楼主才能抽奖");
        }
        Set<Integer> who = new LinkedHashSet<>();
        for (JsonObject c : s.postComments.get(id(p))) {
            if (c.get("uid").getAsInt() != me.uid) {
                who.add(c.get("uid").getAsInt());
            }
        }
        if (who.isEmpty() || num <= 0) {
            return err("还没有可以抽奖的评论");
        }
        List<Integer> pool = new ArrayList<>(who);
        java.util.Collections.shuffle(pool);
        List<String> names = new ArrayList<>();
        for (int uid : pool.subList(0, Math.min(num, pool.size()))) {
            names.add(s.users.get(uid).username);
        }
        p.add("_winners", Store.json(names));
        return ok("恭喜 " + String.join("、", names) + " 中奖！", "winners", names);
    }

    /** tougao: a post with photos (picids from forum_uppic), optionally a team-up task with a bounty. */
    private Object publish(Req r, User me) {
        String text = r.get("content");
        if (me.muted) {
            return err("您已被禁言");
        } else if (text.isEmpty()) {
            return err("内容不能为空");
        }
        JsonArray pics = new JsonArray();
        for (String id : r.get("picids").split("\\D+")) {
            if (!id.isEmpty() && s.uploads.containsKey(Integer.parseInt(id))) {
                pics.add(s.base + "/upload/" + id + ".jpg");
            }
        }
        // the newer tree's AppIntentService sends the pictures (imgFile[i]) with the post itself
        for (byte[] f : r.files) {
            int id = s.nextId();
            s.uploads.put(id, f);
            pics.add(s.base + "/upload/" + id + ".jpg");
        }
        boolean task = !r.get("fighter_fighterstart").isEmpty();
        int bounty = r.num("fighter_usecredits", 0);
        if (task && bounty > 0) {
            if (me.secret == null) {
                return err("请先设置交易密码", "secret", 1);
            } else if (!me.secret.equals(r.get("fighter_secret"))) {
                return err("交易密码错误", "secret", 1);
            } else if (me.money < bounty) {
                return err("余额不足，请先充值");
            }
            me.money -= bounty;
        }
        JsonObject p = s.newPost(me, r.num("cid", 1), text, System.currentTimeMillis());
        s.setPics(p, pics);
        // a story (PostStoryFragment) comes with its title
        if (!r.get("title").isEmpty()) {
            p.addProperty("title", r.get("title"));
        }
        if (task) {
            p.add("fighter", obj("id", id(p), "status", 0, "member", Math.max(1, r.num("fighter_fightermember", 5)),
                    "creditstype", "xdd", "usecredit", bounty, "gameroom", me.gameroom,
                    "gamestart", r.get("fighter_fighterstart"), "des", text));
        }
        return ok("发布成功", "id", id(p));
    }

    /** fighter_signup: apply to a task, paying the deposit (insurance) with the trade password. */
    private Object signup(Req r, User me) {
        JsonObject p = s.post(r.num("id", 0));
        int deposit = r.num("insurance", 0);
        if (p == null || !p.has("fighter")) {
            return err("任务不存在");
        } else if (uid(p) == me.uid) {
            return err("不能报名自己的任务");
        } else if (signedUp(p, me)) {
            return err("您已经报名了");
        } else if (s.showFighter(p, me).get("status").getAsInt() == 2) {
            return err("队伍已满");
        }
        if (deposit > 0) {
            if (me.secret == null) {
                return err("请先设置交易密码", "secret", 1);
            } else if (!me.secret.equals(r.get("secret"))) {
                return err("交易密码错误", "secret", 1);
            } else if (me.money < deposit) {
                return err("余额不足，请先充值", "secret", 0);
            }
            me.money -= deposit;
        }
        s.signs.add(obj("id", s.nextId(), "fighter", id(p), "uid", me.uid, "reason", r.get("reason"),
                "insurance", Math.max(deposit, 0), "status", 0));
        return ok("报名成功，等待队长确认", "secret", 0);
    }

    /** fighter_signupok/&lt;signid&gt; (the leader takes the member) or fighter_signupcancel/&lt;signid&gt; (deposit refunded). */
    private Object decide(Req r, User me) {
        for (JsonObject sign : s.signs) {
            if (sign.get("id").getAsInt() != r.arg(0, r.num("id", 0)) || sign.get("status").getAsInt() < 0) {
                continue;
            }
            JsonObject p = s.post(sign.get("fighter").getAsInt());
            boolean leader = p != null && uid(p) == me.uid;
            if (r.action.equals("fighter_signupok")) {
                if (!leader) {
                    return err("只有队长才能确认队员");
                } else if (s.showFighter(p, me).getAsJsonArray("members").size() >= p.getAsJsonObject("fighter").get("member").getAsInt()) {
                    return err("队伍已满");
                }
                sign.addProperty("status", 1);
                return ok("已同意入队");
            } else if (!leader && sign.get("uid").getAsInt() != me.uid) {
                return err("没有权限");
            }
            sign.addProperty("status", -1);
            s.users.get(sign.get("uid").getAsInt()).money += sign.get("insurance").getAsInt();
            return ok("已移除，保证金已退回");
        }
        return err("报名记录不存在");
    }

    private Object signList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sign : s.signs) {
            if (sign.get("fighter").getAsInt() == r.arg(0, 0) && sign.get("status").getAsInt() >= 0) {
                JsonObject o = s.userBrief(s.users.get(sign.get("uid").getAsInt()));
                o.addProperty("uid", str(o, "uid"));
                o.addProperty("zdl", str(o, "zdl"));
                for (String k : new String[]{"id", "reason", "status", "insurance"}) {
                    o.add(k, sign.get(k));
                }
                o.addProperty("id", str(sign, "id"));
                o.addProperty("zan", "0");
                list.add(o);
            }
        }
        return ok("", "members", Store.page(list, r.arg(1, 1), 20));
    }
}
