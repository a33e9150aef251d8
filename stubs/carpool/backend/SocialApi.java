/*
 * Stand-in for the app's carpool server, which can't be had here: the social endpoints. Friends
 * (applications, temporary friends that a shared ride makes for a day, friends), the relation
 * check, groups with their members, admins and applications, moments with likes and comments,
 * chat rooms and the accounts near a position. Accounts are named to the app by their NIM account
 * (B1's "nimAccount", the id as text).
 *
 * Tables: friend {ownerId,otherId,status 0 application / 1 temporary / 2 friend,confirmStatus
 * (1 the owner asked, 2 the other asked),cancelTime}, chatGroup {groupId,groupName,
 * groupNotifycation,photoUrl,ownerId,members [{accountId,status 3 creator / 2 admin / 1 member}],
 * applies [{accountId,message,time}]}, moment {accountId,content,isPublic,photoList,time,likes,
 * comments}, position {accountId,x,y,time}; chat rooms from seed "chatRooms" [{roomId}].
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SocialApi implements CarpoolServer.Module {
    static final long TEMP_FRIEND_MS = 24L * 60 * 60 * 1000;
    static final int PAGE_SIZE = 10;
    static final double NEARBY_METRES = 5000;

    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("friend/friendlist", true, this::friendList);
        r.add("friend/addfriend", true, this::addFriend);
        r.add("friend/delfriend", true, this::delFriend);
        r.add("friend/relation", true, this::relation);
        r.add("friend/nearbyaccount", true, this::nearby);
        r.add("chatroom/querychatroom", true, this::chatRooms);
        r.add("chatgroup/create", true, this::createGroup);
        r.add("chatgroup/grouplist", true, this::groupList);
        r.add("chatgroup/query", true, this::queryGroup);
        r.add("chatgroup/groupmembers", true, this::groupMembers);
        r.add("chatgroup/apply", true, this::applyGroup);
        r.add("chatgroup/confirm", true, this::confirmMember);
        r.add("chatgroup/add", true, this::addMembers);
        r.add("chatgroup/kick", true, this::kick);
        r.add("chatgroup/modify", true, this::modifyGroup);
        r.add("chatgroup/modifyphoto", true, this::groupPhoto);
        r.add("chatgroup/addadmin", true, req -> setAdmin(req, true));
        r.add("chatgroup/removeadmin", true, req -> setAdmin(req, false));
        r.add("chatgroup/quit", true, this::quit);
        r.add("chatgroup/remove", true, this::removeGroup);
        r.add("moment/add", true, this::addMoment);
        r.add("moment/view", true, this::myFeed);
        r.add("moment/list", true, this::accountMoments);
        r.add("moment/comment", true, this::comment);
        r.add("moment/like", true, this::like);
        r.add("moment/delcomment", true, this::delComment);
        r.add("moment/del", true, this::delMoment);
    }

    // ------------------------------------------------------------------ helpers

    /** The name the app knows an account by (NIM account). */
    static String nim(JsonObject a) {
        String s = Json.str(a, "nimAccount");
        return s == null || s.isEmpty() ? Json.str(a, "id") : s;
    }

    static JsonObject accountOf(Store store, String key) {
        if (key == null || key.isEmpty()) return null;
        JsonObject a = store.first("account", o -> key.equals(Json.str(o, "nimAccount")));
        return a != null ? a : AccountModule.byIdOrPhone(store, key);
    }

    static JsonObject mustAccount(Store store, String key) {
        JsonObject a = accountOf(store, key);
        if (a == null) TripApi.fail("用户不存在");
        return a;
    }

    static String nickname(JsonObject a) {
        String n = Json.str(a, "nickname");
        if (n == null || n.isEmpty()) n = Json.str(a, "surname", "") + Json.str(a, "givenName", "");
        return n.isEmpty() ? Json.str(a, "phoneNumber", "") : n;
    }

    static JsonObject row(Store store, long owner, long other) {
        return store.first("friend", o -> Json.lng(o, "ownerId", -1) == owner && Json.lng(o, "otherId", -1) == other);
    }

    private static JsonObject upsert(Store store, long owner, long other) {
        JsonObject r = row(store, owner, other);
        return r != null ? r : store.insert("friend", Json.obj("ownerId", owner, "otherId", other));
    }

    private static long ms(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean liveTemp(JsonObject r) {
        return r != null && Json.lng(r, "status", -1) == 1 && ms(Json.str(r, "cancelTime", "")) > System.currentTimeMillis();
    }

    static boolean friends(Store store, long a, long b) {
        JsonObject r = row(store, a, b);
        return r != null && Json.lng(r, "status", -1) == 2;
    }

    /** 1 friends (or temporary friends) who may chat, 2 may be added, 0 oneself. */
    static int relation(Store store, long me, long other) {
        if (me == other) return 0;
        JsonObject r = row(store, me, other);
        return r != null && (Json.lng(r, "status", -1) == 2 || liveTemp(r)) ? 1 : 2;
    }

    /** Called when a ride matches two people: temporary friends for a day unless already friends. */
    static void tempFriends(Store store, long a, long b) {
        synchronized (store) {
            if (a == b || friends(store, a, b)) return;
            String until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + TEMP_FRIEND_MS));
            for (long[] p : new long[][]{{a, b}, {b, a}}) {
                JsonObject r = upsert(store, p[0], p[1]);
                r.addProperty("status", 1);
                if (!r.has("confirmStatus")) r.addProperty("confirmStatus", 0);
                r.addProperty("cancelTime", until);
            }
        }
    }

    private static JsonObject person(JsonObject a, String idKey) {
        return Json.obj(idKey, nim(a), "nickname", nickname(a), "gender", Json.lng(a, "gender", 0),
                "photoUrl", Json.str(a, "photoUrl", ""));
    }

    // ------------------------------------------------------------------ friends

    private Object friendList(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        JsonArray friends = new JsonArray();
        synchronized (store) {
            for (JsonObject r : store.find("friend", o -> Json.lng(o, "ownerId", -1) == me)) {
                JsonObject a = store.get("account", Json.lng(r, "otherId", -1));
                if (a == null) continue;
                JsonObject f = person(a, "friend");
                f.addProperty("status", Json.lng(r, "status", 0));
                f.addProperty("confirmStatus", Json.lng(r, "confirmStatus", 0));
                if (r.has("cancelTime")) f.addProperty("cancelTime", Json.str(r, "cancelTime"));
                friends.add(f);
            }
        }
        return Json.obj("friends", friends);
    }

    /**
     * {friendId}: accepts the other's request when there is one (both become friends), otherwise
     * asks him (confirmStatus 1 on one's own row, 2 on his).
     */
    private Object addFriend(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            long other = Json.lng(mustAccount(store, req.str("friendId")), "id", -1);
            if (other == me) TripApi.fail("不能添加自己为好友");
            if (friends(store, me, other)) TripApi.fail("你们已经是好友了");
            JsonObject mine = row(store, me, other), his = row(store, other, me);
            if (his != null && Json.lng(his, "confirmStatus", 0) == 1) {
                for (JsonObject r : new JsonObject[]{upsert(store, me, other), upsert(store, other, me)}) {
                    r.addProperty("status", 2);
                    r.addProperty("confirmStatus", 0);
                    r.remove("cancelTime");
                }
                return null;
            }
            if (mine != null && Json.lng(mine, "confirmStatus", 0) == 1) TripApi.fail("已发送申请，待对方确认");
            mine = upsert(store, me, other);
            if (!liveTemp(mine)) mine.addProperty("status", 0);
            mine.addProperty("confirmStatus", 1);
            his = upsert(store, other, me);
            if (!liveTemp(his)) his.addProperty("status", 0);
            his.addProperty("confirmStatus", 2);
            his.addProperty("applyTime", Json.now());
            return null;
        }
    }

    /** {friendId}: ends a friendship, or turns down (or withdraws) an application. */
    private Object delFriend(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            long other = Json.lng(mustAccount(store, req.str("friendId")), "id", -1);
            for (long[] p : new long[][]{{me, other}, {other, me}}) {
                JsonObject r = row(store, p[0], p[1]);
                if (r == null) continue;
                if (liveTemp(r) && !friends(store, me, other)) {
                    r.addProperty("confirmStatus", 0);
                } else {
                    store.remove("friend", Json.lng(r, "id", -1));
                }
            }
            return null;
        }
    }

    /** {id}: whether the two may chat. */
    private Object relation(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject a = mustAccount(store, req.str("id"));
            return Json.obj("relation", relation(store, req.accountId(), Json.lng(a, "id", -1)));
        }
    }

    /** {gpsX,gpsY}: records one's position; answers the others seen within 5 km in the last day. */
    private Object nearby(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        Double x = req.num("gpsX"), y = req.num("gpsY");
        if (x == null || y == null) TripApi.fail("未获取到位置");
        JsonArray accounts = new JsonArray();
        synchronized (store) {
            store.removeIf("position", o -> Json.lng(o, "accountId", -1) == me);
            store.insert("position", Json.obj("accountId", me, "x", x, "y", y, "time", System.currentTimeMillis()));
            long since = System.currentTimeMillis() - TEMP_FRIEND_MS;
            List<double[]> found = new ArrayList<>();
            for (JsonObject p : store.all("position")) {
                long id = Json.lng(p, "accountId", -1);
                if (id == me || Json.lng(p, "time", 0) < since) continue;
                double d = Geo.dist(x, y, Json.dbl(p, "x", 0), Json.dbl(p, "y", 0));
                if (d <= NEARBY_METRES) found.add(new double[]{d, id});
            }
            found.sort((p, q) -> Double.compare(p[0], q[0]));
            for (double[] f : found) {
                JsonObject a = store.get("account", (long) f[1]);
                if (a != null) accounts.add(person(a, "account"));
            }
        }
        return Json.obj("accounts", accounts);
    }

    private Object chatRooms(CarpoolServer.Req req) {
        JsonArray rooms = new JsonArray();
        for (JsonElement e : req.store().seedArray("chatRooms")) {
            rooms.add(Json.obj("roomId", Json.str(e.getAsJsonObject(), "roomId")));
        }
        return Json.obj("chatRooms", rooms);
    }

    // ------------------------------------------------------------------ groups

    private static JsonObject group(Store store, CarpoolServer.Req req) {
        JsonObject g = store.get("chatGroup", req.longv("id", -1));
        if (g == null) TripApi.fail("群不存在");
        return g;
    }

    private static JsonObject member(JsonObject g, long accountId) {
        for (JsonElement e : g.getAsJsonArray("members")) {
            if (Json.lng(e.getAsJsonObject(), "accountId", -1) == accountId) return e.getAsJsonObject();
        }
        return null;
    }

    private static int role(JsonObject g, long accountId) {
        JsonObject m = member(g, accountId);
        return m == null ? 0 : (int) Json.lng(m, "status", 0);
    }

    private static void requireManager(JsonObject g, long me) {
        if (role(g, me) < 2) TripApi.fail("只有群主或管理员可以操作");
    }

    private static void addMember(JsonObject g, long accountId) {
        if (member(g, accountId) == null) g.getAsJsonArray("members").add(Json.obj("accountId", accountId, "status", 1));
    }

    private static JsonObject groupItem(JsonObject g) {
        return Json.obj("id", Json.str(g, "id"), "groupId", Json.str(g, "groupId"), "groupName", Json.str(g, "groupName", ""),
                "groupNotifycation", Json.str(g, "groupNotifycation", ""), "photoUrl", Json.str(g, "photoUrl", ""));
    }

    /** {groupName, members: [friend ids]}: the creator (status 3) and his friends. */
    private Object createGroup(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        String name = req.str("groupName");
        if (name == null || name.trim().isEmpty()) TripApi.fail("请输入群名称");
        synchronized (store) {
            JsonObject g = Json.obj("groupName", name.trim(), "groupNotifycation", "", "photoUrl", "",
                    "ownerId", me, "members", Json.arr(Json.obj("accountId", me, "status", 3)),
                    "applies", new JsonArray(), "createTime", Json.now());
            JsonElement ms = req.el("members");
            if (ms != null && ms.isJsonArray()) {
                for (JsonElement m : ms.getAsJsonArray()) {
                    addMember(g, Json.lng(mustAccount(store, m.getAsString()), "id", -1));
                }
            }
            store.insert("chatGroup", g);
            g.addProperty("groupId", String.valueOf(1000000 + Json.lng(g, "id", 0)));
            return Json.obj("id", Json.str(g, "id"), "groupId", Json.str(g, "groupId"));
        }
    }

    private Object groupList(CarpoolServer.Req req) {
        long me = req.accountId();
        JsonArray groups = new JsonArray();
        Store store = req.store();
        synchronized (store) {
            for (JsonObject g : store.all("chatGroup")) {
                if (member(g, me) != null) groups.add(groupItem(g));
            }
        }
        return Json.obj("groups", groups);
    }

    /** {groupName}: the groups whose name holds the text. */
    private Object queryGroup(CarpoolServer.Req req) {
        String q = req.str("groupName") == null ? "" : req.str("groupName").trim();
        JsonArray groups = new JsonArray();
        Store store = req.store();
        synchronized (store) {
            for (JsonObject g : store.all("chatGroup")) {
                if (!q.isEmpty() && Json.str(g, "groupName", "").contains(q)) {
                    groups.add(Json.obj("id", Json.str(g, "id"), "groupName", Json.str(g, "groupName", ""),
                            "photoUrl", Json.str(g, "photoUrl", ""), "groupNotifycation", Json.str(g, "groupNotifycation", "")));
                }
            }
        }
        return Json.obj("groups", groups);
    }

    private Object groupMembers(CarpoolServer.Req req) {
        Store store = req.store();
        JsonArray members = new JsonArray();
        synchronized (store) {
            JsonObject g = group(store, req);
            for (JsonElement e : g.getAsJsonArray("members")) {
                JsonObject a = store.get("account", Json.lng(e.getAsJsonObject(), "accountId", -1));
                if (a == null) continue;
                JsonObject m = person(a, "friend");
                m.addProperty("status", Json.lng(e.getAsJsonObject(), "status", 1));
                members.add(m);
            }
        }
        return Json.obj("members", members);
    }

    /** {id, message}: asks to join; the creator or an admin confirms. */
    private Object applyGroup(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject g = group(store, req);
            if (member(g, me) != null) TripApi.fail("您已在群中");
            JsonArray applies = g.getAsJsonArray("applies");
            for (int i = applies.size() - 1; i >= 0; i--) {
                if (Json.lng(applies.get(i).getAsJsonObject(), "accountId", -1) == me) applies.remove(i);
            }
            applies.add(Json.obj("accountId", me, "message", req.str("message"), "time", Json.now()));
            return null;
        }
    }

    /** {id, account, isConfirm}: takes the applicant in, or turns him down. */
    private Object confirmMember(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject g = group(store, req);
            requireManager(g, req.accountId());
            long who = Json.lng(mustAccount(store, req.str("account")), "id", -1);
            JsonArray applies = g.getAsJsonArray("applies");
            boolean found = false;
            for (int i = applies.size() - 1; i >= 0; i--) {
                if (Json.lng(applies.get(i).getAsJsonObject(), "accountId", -1) == who) {
                    applies.remove(i);
                    found = true;
                }
            }
            if (!found) TripApi.fail("该申请已处理");
            JsonElement ok = req.el("isConfirm");
            if (ok != null && ok.getAsBoolean()) addMember(g, who);
            return null;
        }
    }

    /** {id, members}: a member brings in others. */
    private Object addMembers(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject g = group(store, req);
            if (member(g, req.accountId()) == null) TripApi.fail("您不在该群中");
            JsonElement ms = req.el("members");
            if (ms != null && ms.isJsonArray()) {
                for (JsonElement m : ms.getAsJsonArray()) {
                    addMember(g, Json.lng(mustAccount(store, m.getAsString()), "id", -1));
                }
            }
            return null;
        }
    }

    private static void removeMember(JsonObject g, long accountId) {
        JsonArray ms = g.getAsJsonArray("members");
        for (int i = ms.size() - 1; i >= 0; i--) {
            if (Json.lng(ms.get(i).getAsJsonObject(), "accountId", -1) == accountId) ms.remove(i);
        }
    }

    /** {id, account}: the creator or an admin removes a plain member (the creator any member). */
    private Object kick(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject g = group(store, req);
            requireManager(g, me);
            long who = Json.lng(mustAccount(store, req.str("account")), "id", -1);
            if (member(g, who) == null) TripApi.fail("该成员不在群中");
            if (role(g, who) >= role(g, me)) TripApi.fail("无权移除该成员");
            removeMember(g, who);
            return null;
        }
    }

    /** {id, name | notifycation} */
    private Object modifyGroup(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject g = group(store, req);
            requireManager(g, req.accountId());
            if (req.str("name") != null) g.addProperty("groupName", req.str("name"));
            if (req.str("notifycation") != null) g.addProperty("groupNotifycation", req.str("notifycation"));
            return null;
        }
    }

    /** Multipart picture named "<group id>.<ext>": the group's head picture; answers fileURL. */
    private Object groupPhoto(CarpoolServer.Req req) {
        Store store = req.store();
        if (req.files().isEmpty()) TripApi.fail("没有上传图片");
        CarpoolServer.Upload u = req.files().get(0);
        String base = u.fileName == null ? "" : u.fileName;
        if (base.contains(".")) base = base.substring(0, base.lastIndexOf('.'));
        synchronized (store) {
            JsonObject g = base.matches("\\d{1,12}") ? store.get("chatGroup", Long.parseLong(base)) : null;
            if (g == null) TripApi.fail("群不存在");
            requireManager(g, req.accountId());
            g.addProperty("photoUrl", u.url);
            return Json.obj("fileURL", u.url);
        }
    }

    /** {id, account}: the creator makes a member admin (2) or takes it back (1). */
    private Object setAdmin(CarpoolServer.Req req, boolean admin) {
        Store store = req.store();
        synchronized (store) {
            JsonObject g = group(store, req);
            if (role(g, req.accountId()) != 3) TripApi.fail("只有群主可以设置管理员");
            JsonObject m = member(g, Json.lng(mustAccount(store, req.str("account")), "id", -1));
            if (m == null || Json.lng(m, "status", 0) == 3) TripApi.fail("该成员不在群中");
            m.addProperty("status", admin ? 2 : 1);
            return null;
        }
    }

    private Object quit(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject g = group(store, req);
            int role = role(g, req.accountId());
            if (role == 0) TripApi.fail("您不在该群中");
            if (role == 3) TripApi.fail("群主不能退出，请解散该群");
            removeMember(g, req.accountId());
            return null;
        }
    }

    private Object removeGroup(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject g = group(store, req);
            if (role(g, req.accountId()) != 3) TripApi.fail("只有群主可以解散该群");
            store.remove("chatGroup", Json.lng(g, "id", -1));
            return null;
        }
    }

    // ------------------------------------------------------------------ moments

    /** {content, isPublic, photoUrl: [OSS keys]} */
    private Object addMoment(CarpoolServer.Req req) {
        Store store = req.store();
        String content = req.str("content");
        JsonArray photos = new JsonArray();
        JsonElement p = req.el("photoUrl");
        if (p != null && p.isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray()) photos.add(e.getAsString());
        }
        if ((content == null || content.trim().isEmpty()) && photos.size() == 0) TripApi.fail("内容不能为空");
        JsonElement pub = req.el("isPublic");
        synchronized (store) {
            JsonObject m = store.insert("moment", Json.obj("accountId", req.accountId(), "content", content == null ? "" : content,
                    "isPublic", pub == null || pub.getAsBoolean(), "photoList", photos, "time", Json.now(),
                    "likes", new JsonArray(), "comments", new JsonArray()));
            return Json.obj("id", Json.str(m, "id"));
        }
    }

    private static JsonObject momentJson(Store store, JsonObject m, boolean withNickname) {
        JsonObject owner = store.get("account", Json.lng(m, "accountId", -1));
        JsonArray like = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("likes")) {
            JsonObject a = store.get("account", e.getAsLong());
            if (a != null) like.add(Json.obj("id", nim(a), "account", nim(a), "nickname", nickname(a)));
        }
        JsonArray comments = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject a = store.get("account", Json.lng(c, "accountId", -1));
            if (a != null) {
                comments.add(Json.obj("id", Json.str(c, "id"), "account", nim(a), "nickname", nickname(a),
                        "content", Json.str(c, "content", "")));
            }
        }
        JsonObject o = Json.obj("id", Json.str(m, "id"), "content", Json.str(m, "content", ""), "time", Json.str(m, "time"),
                "account", owner == null ? "" : nim(owner), "photoList", m.get("photoList"), "like", like, "comments", comments);
        if (withNickname) o.addProperty("nickname", owner == null ? "" : nickname(owner));
        return o;
    }

    private static JsonArray page(Store store, List<JsonObject> moments, int page, boolean withNickname) {
        moments.sort((a, b) -> Long.compare(Json.lng(b, "id", 0), Json.lng(a, "id", 0)));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, page) * PAGE_SIZE; i < moments.size() && list.size() < PAGE_SIZE; i++) {
            list.add(momentJson(store, moments.get(i), withNickname));
        }
        return list;
    }

    /** {page}: one's own and one's friends' moments, newest first, ten a page from page 0. */
    private Object myFeed(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            List<JsonObject> ms = store.find("moment", m -> {
                long owner = Json.lng(m, "accountId", -1);
                return owner == me || friends(store, me, owner);
            });
            return Json.obj("list", page(store, ms, req.intv("page", 0), true));
        }
    }

    /** {id, page}: an account's moments (friends and oneself see all, others the public ones). */
    private Object accountMoments(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject a = mustAccount(store, req.str("id"));
            long owner = Json.lng(a, "id", -1);
            boolean all = owner == me || friends(store, me, owner);
            List<JsonObject> ms = store.find("moment", m -> Json.lng(m, "accountId", -1) == owner
                    && (all || m.get("isPublic").getAsBoolean()));
            return Json.obj("account", Json.obj("photoUrl", Json.str(a, "photoUrl", ""), "gender", Json.lng(a, "gender", 0),
                    "nickname", nickname(a)), "list", page(store, ms, req.intv("page", 0), false),
                    "relation", relation(store, me, owner));
        }
    }

    private static JsonObject moment(Store store, CarpoolServer.Req req) {
        JsonObject m = store.get("moment", req.longv("momentId", -1));
        if (m == null) TripApi.fail("该动态已删除");
        return m;
    }

    /** {momentId, content}: answers the new commentId. */
    private Object comment(CarpoolServer.Req req) {
        Store store = req.store();
        String content = req.str("content");
        if (content == null || content.trim().isEmpty()) TripApi.fail("评论内容不能为空");
        synchronized (store) {
            JsonObject m = moment(store, req);
            long id = store.nextId("momentComment");
            m.getAsJsonArray("comments").add(Json.obj("id", id, "accountId", req.accountId(), "content", content,
                    "time", Json.now()));
            return Json.obj("commentId", String.valueOf(id));
        }
    }

    /** {momentId, isLike} */
    private Object like(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        JsonElement isLike = req.el("isLike");
        synchronized (store) {
            JsonArray likes = moment(store, req).getAsJsonArray("likes");
            boolean has = likes.contains(Json.of(me));
            if (isLike == null || isLike.getAsBoolean()) {
                if (!has) likes.add(me);
            } else if (has) {
                likes.remove(Json.of(me));
            }
            return null;
        }
    }

    /** {commentId}: one's own comment, or any comment on one's own moment. */
    private Object delComment(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        long cid = req.longv("commentId", -1);
        synchronized (store) {
            for (JsonObject m : store.all("moment")) {
                JsonArray cs = m.getAsJsonArray("comments");
                for (int i = 0; i < cs.size(); i++) {
                    JsonObject c = cs.get(i).getAsJsonObject();
                    if (Json.lng(c, "id", -1) != cid) continue;
                    if (Json.lng(c, "accountId", -1) != me && Json.lng(m, "accountId", -1) != me) TripApi.fail("不能删除他人的评论");
                    cs.remove(i);
                    return null;
                }
            }
            TripApi.fail("该评论已删除");
            return null;
        }
    }

    /** {momentId}: one's own moment. */
    private Object delMoment(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject m = moment(store, req);
            if (Json.lng(m, "accountId", -1) != req.accountId()) TripApi.fail("不能删除他人的动态");
            store.remove("moment", Json.lng(m, "id", -1));
            return null;
        }
    }
}
