/*
 * Stand-in for the app's carpool server, which can't be had here: the forest. Each account keeps
 * water and energy, plants a seedling (seed "trees": id, name, needWater, color), waters it once a
 * day and gets water from its steps; friends give it water or energy. A tree whose water and
 * energy reach its need is grown and counted, and another can be planted. Every change is written
 * to the account's resource log. Also the drink-water reminder times and the step rank.
 *
 * Tables: forest {accountId,waterVal,energyVal,treeCount,waterDays,lastWaterDate,treeId,treeWater,
 * treeEnergy,grown,trees [{treeId,time}],footsDate,foots,footsConverted,shareDate},
 * forestLog {accountId,date,content}, drinkTime {accountId,time,enable}.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ForestApi implements CarpoolServer.Module {
    static final int START_WATER = 50;
    static final int WATER_PER_TIME = 10;
    static final int STEPS_PER_WATER = 100;
    static final int GIVE_AMOUNT = 10;
    static final int SHARE_ENERGY = 5;
    static final int PAGE_SIZE = 30;

    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("account/query", true, this::query);
        r.add("account/getfriendlist", true, this::friendTrees);
        r.add("account/getresourcelist", true, this::resourceLog);
        r.add("account/giveenergyorwater", true, this::give);
        r.add("water/watertree", true, this::water);
        r.add("tree/gettreelist", true, this::treeList);
        r.add("tree/newtree", true, this::plant);
        r.add("foot/footsrank", true, this::footsRank);
        r.add("foot/footstowater", true, this::footsToWater);
        r.add("energy/sharegetenergy", true, this::shareEnergy);
        r.add("water/getdrinktimelist", true, this::drinkTimes);
        r.add("water/setdrinktime", true, this::addDrinkTime);
        r.add("water/deldrinktime", true, this::delDrinkTime);
        r.add("water/enabledisable", true, this::switchDrinkTime);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The account's forest row, made with the starting water on first use. */
    static JsonObject forest(Store store, long accountId) {
        synchronized (store) {
            JsonObject f = store.first("forest", o -> Json.lng(o, "accountId", -1) == accountId);
            if (f == null) {
                f = store.insert("forest", Json.obj("accountId", accountId, "waterVal", START_WATER, "energyVal", 0,
                        "treeCount", 0, "waterDays", 0, "trees", new JsonArray()));
                log(store, accountId, "获得初始水滴" + START_WATER + "g");
            }
            return f;
        }
    }

    static void log(Store store, long accountId, String content) {
        store.insert("forestLog", Json.obj("accountId", accountId, "date", Json.now(), "content", content));
    }

    private static void add(JsonObject f, String key, long delta) {
        f.addProperty(key, Json.lng(f, key, 0) + delta);
    }

    static JsonObject seed(Store store, String treeId) {
        for (JsonElement e : store.seedArray("trees")) {
            if (String.valueOf(treeId).equals(Json.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** 1 nothing planted, 2 the tree is grown (a new one may be planted), 0 a tree is growing. */
    static int status(JsonObject f) {
        if (!f.has("treeId")) return 1;
        return f.has("grown") && f.get("grown").getAsBoolean() ? 2 : 0;
    }

    /** Adds water or energy to the growing tree; counts it when it reaches its need. */
    private static void grow(Store store, JsonObject f, String key, int amount) {
        add(f, key, amount);
        JsonObject s = seed(store, Json.str(f, "treeId"));
        long need = s == null ? 100 : Json.lng(s, "needWater", 100);
        if (Json.lng(f, "treeWater", 0) + Json.lng(f, "treeEnergy", 0) >= need) {
            f.addProperty("grown", true);
            add(f, "treeCount", 1);
            f.getAsJsonArray("trees").add(Json.obj("treeId", Json.str(f, "treeId"), "time", Json.now()));
            log(store, Json.lng(f, "accountId", -1), "种下的" + (s == null ? "树" : Json.str(s, "name")) + "长大了");
        }
    }

    private static JsonObject values(JsonObject f) {
        return Json.obj("status", status(f), "waterVal", Json.lng(f, "waterVal", 0), "energyVal", Json.lng(f, "energyVal", 0),
                "treeCount", Json.lng(f, "treeCount", 0), "waterDays", Json.lng(f, "waterDays", 0));
    }

    private static String treeImage(CarpoolServer.Req req, JsonObject seed) {
        return Assets.image(req, "tree_" + Json.str(seed, "id") + ".png", 160, 160, Json.str(seed, "color", "#4caf50"),
                Json.str(seed, "name", ""));
    }

    // ------------------------------------------------------------------ endpoints

    private Object query(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject f = forest(store, me);
            JsonObject s = seed(store, Json.str(f, "treeId"));
            StringBuilder main = new StringBuilder();
            if (s != null) {
                long need = Json.lng(s, "needWater", 100), have = Json.lng(f, "treeWater", 0) + Json.lng(f, "treeEnergy", 0);
                main.append("<p><img src=\"").append(treeImage(req, s)).append("\"></p><p>")
                        .append(Assets.esc(Json.str(s, "name"))).append(status(f) == 2 ? " 已长大" : " 成长中 "
                        + Math.min(have, need) + "/" + need).append("</p>");
            } else {
                main.append("<p>还没有种树</p>");
            }
            main.append("<p>水滴 ").append(Json.lng(f, "waterVal", 0)).append("g，能量 ")
                    .append(Json.lng(f, "energyVal", 0)).append("g，已种成 ").append(Json.lng(f, "treeCount", 0)).append(" 棵</p>");
            StringBuilder trees = new StringBuilder("<ul>");
            for (JsonElement e : f.getAsJsonArray("trees")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject ts = seed(store, Json.str(t, "treeId"));
                trees.append("<li>").append(Assets.esc(ts == null ? "树" : Json.str(ts, "name"))).append(" ")
                        .append(Json.str(t, "time")).append("</li>");
            }
            trees.append("</ul>");
            JsonArray drink = new JsonArray();
            for (JsonObject d : store.find("drinkTime", o -> Json.lng(o, "accountId", -1) == me)) drink.add(drinkJson(d));
            JsonObject info = Json.obj("waterVal", Json.lng(f, "waterVal", 0), "energyVal", Json.lng(f, "energyVal", 0),
                    "treeCount", Json.lng(f, "treeCount", 0), "drinkTimeList", drink);
            return Json.obj("status", status(f), "waterDays", Json.lng(f, "waterDays", 0),
                    "mainPageUri", Assets.page(req, "forest_" + me + ".html", "我的森林", main.toString()),
                    "viewTreesUri", Assets.page(req, "forest_trees_" + me + ".html", "我的树木", trees.toString()),
                    "info", info);
        }
    }

    /** Oneself and one's friends with their grown trees, most first. */
    private Object friendTrees(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.all("account")) {
                long id = Json.lng(a, "id", -1);
                if (id != me && !SocialApi.friends(store, me, id)) continue;
                JsonObject f = forest(store, id);
                rows.add(Json.obj("id", SocialApi.nim(a), "photoUrl", Json.str(a, "photoUrl", ""),
                        "nickname", SocialApi.nickname(a), "treeCount", Json.lng(f, "treeCount", 0)));
            }
            rows.sort((x, y) -> Long.compare(Json.lng(y, "treeCount", 0), Json.lng(x, "treeCount", 0)));
            return Json.obj("friendList", Json.arr(rows));
        }
    }

    /** {page}: the resource log, newest first, thirty a page from page 0. */
    private Object resourceLog(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            forest(store, me);
            List<JsonObject> rows = store.find("forestLog", o -> Json.lng(o, "accountId", -1) == me);
            rows.sort((x, y) -> Long.compare(Json.lng(y, "id", 0), Json.lng(x, "id", 0)));
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, req.intv("page", 0)) * PAGE_SIZE; i < rows.size() && list.size() < PAGE_SIZE; i++) {
                list.add(Json.obj("date", Json.str(rows.get(i), "date"), "content", Json.str(rows.get(i), "content")));
            }
            return Json.obj("list", list);
        }
    }

    /** {type (1 energy, else water), friendId}: gives 10g of one's own to the friend's growing tree. */
    private Object give(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        boolean energy = req.intv("type", 0) == 1;
        synchronized (store) {
            JsonObject other = SocialApi.mustAccount(store, req.str("friendId"));
            long oid = Json.lng(other, "id", -1);
            if (oid == me) TripApi.fail("不能给自己" + (energy ? "施肥" : "浇水"));
            JsonObject mine = forest(store, me), his = forest(store, oid);
            String key = energy ? "energyVal" : "waterVal";
            if (Json.lng(mine, key, 0) < GIVE_AMOUNT) TripApi.fail(energy ? "能量不足" : "水滴不足");
            if (status(his) != 0) TripApi.fail("对方还没有正在生长的树");
            add(mine, key, -GIVE_AMOUNT);
            grow(store, his, energy ? "treeEnergy" : "treeWater", GIVE_AMOUNT);
            String what = (energy ? "施肥，能量" : "浇水，水滴") + GIVE_AMOUNT + "g";
            log(store, me, "给" + SocialApi.nickname(other) + what);
            log(store, oid, SocialApi.nickname(req.account()) + "给你" + what);
            return null;
        }
    }

    /** Waters one's own tree: once a day, 10g of one's water. */
    private Object water(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject f = forest(store, me);
            if (status(f) != 0) TripApi.fail("请先种一棵树");
            if (today().equals(Json.str(f, "lastWaterDate"))) TripApi.fail("今天已经浇过水了");
            if (Json.lng(f, "waterVal", 0) < WATER_PER_TIME) TripApi.fail("水滴不足");
            add(f, "waterVal", -WATER_PER_TIME);
            add(f, "waterDays", 1);
            f.addProperty("lastWaterDate", today());
            log(store, me, "浇水，用去水滴" + WATER_PER_TIME + "g");
            grow(store, f, "treeWater", WATER_PER_TIME);
            return values(f);
        }
    }

    private Object treeList(CarpoolServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().seedArray("trees")) {
            JsonObject s = e.getAsJsonObject();
            list.add(Json.obj("id", Json.str(s, "id"), "name", Json.str(s, "name", ""), "uri", treeImage(req, s),
                    "nameUri", Assets.image(req, "tree_name_" + Json.str(s, "id") + ".png", 160, 48,
                            Json.str(s, "color", "#4caf50"), Json.str(s, "name", ""))));
        }
        return Json.obj("list", list);
    }

    /** {id}: plants that seedling when nothing is growing. */
    private Object plant(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject s = seed(store, req.str("id"));
            if (s == null) TripApi.fail("树苗不存在");
            JsonObject f = forest(store, me);
            if (status(f) == 0) TripApi.fail("当前的树还没有长大");
            f.addProperty("treeId", Json.str(s, "id"));
            f.addProperty("treeWater", 0);
            f.addProperty("treeEnergy", 0);
            f.remove("grown");
            log(store, me, "种下了" + Json.str(s, "name"));
            return null;
        }
    }

    private static void reportFoots(JsonObject f, int foots) {
        if (!today().equals(Json.str(f, "footsDate"))) {
            f.addProperty("footsDate", today());
            f.addProperty("footsConverted", 0);
            f.addProperty("foots", 0);
        }
        if (foots > Json.lng(f, "foots", 0)) f.addProperty("foots", foots);
    }

    /** {foots}: today's steps; answers oneself and one's friends by today's steps. */
    private Object footsRank(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            reportFoots(forest(store, me), req.intv("foots", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.all("account")) {
                long id = Json.lng(a, "id", -1);
                if (id != me && !SocialApi.friends(store, me, id)) continue;
                JsonObject f = forest(store, id);
                long foots = today().equals(Json.str(f, "footsDate")) ? Json.lng(f, "foots", 0) : 0;
                rows.add(Json.obj("id", SocialApi.nim(a), "photoUrl", Json.str(a, "photoUrl", ""),
                        "nickname", SocialApi.nickname(a), "foots", foots));
            }
            rows.sort((x, y) -> Long.compare(Json.lng(y, "foots", 0), Json.lng(x, "foots", 0)));
            return Json.obj("list", Json.arr(rows));
        }
    }

    /** {foots}: today's steps not yet exchanged become water, 1g per 100 steps. */
    private Object footsToWater(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject f = forest(store, me);
            reportFoots(f, req.intv("foots", 0));
            long left = Json.lng(f, "foots", 0) - Json.lng(f, "footsConverted", 0);
            long water = left / STEPS_PER_WATER;
            if (water <= 0) TripApi.fail("步数不足，不能兑换");
            add(f, "footsConverted", water * STEPS_PER_WATER);
            add(f, "waterVal", water);
            log(store, me, water * STEPS_PER_WATER + "步兑换水滴" + water + "g");
            return values(f);
        }
    }

    /** Sharing earns 5g energy once a day. */
    private Object shareEnergy(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject f = forest(store, me);
            if (today().equals(Json.str(f, "shareDate"))) TripApi.fail("今天已经领取过分享能量了");
            f.addProperty("shareDate", today());
            add(f, "energyVal", SHARE_ENERGY);
            log(store, me, "分享获得能量" + SHARE_ENERGY + "g");
            return values(f);
        }
    }

    // ------------------------------------------------------------------ drink-water reminders

    private static JsonObject drinkJson(JsonObject d) {
        return Json.obj("time", Json.str(d, "time"), "enable", d.get("enable").getAsBoolean(), "id", Json.str(d, "id"));
    }

    private Object drinkTimes(CarpoolServer.Req req) {
        long me = req.accountId();
        JsonArray list = new JsonArray();
        for (JsonObject d : req.store().find("drinkTime", o -> Json.lng(o, "accountId", -1) == me)) list.add(drinkJson(d));
        return Json.obj("list", list);
    }

    /** {time "HH:mm:ss"}: a new reminder, enabled; answers its id. */
    private Object addDrinkTime(CarpoolServer.Req req) {
        String time = req.str("time");
        if (time == null || !time.matches("\\d{2}:\\d{2}(:\\d{2})?")) TripApi.fail("时间格式不正确");
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            if (store.first("drinkTime", o -> Json.lng(o, "accountId", -1) == me && time.equals(Json.str(o, "time"))) != null) {
                TripApi.fail("该时间已设置");
            }
            JsonObject d = store.insert("drinkTime", Json.obj("accountId", me, "time", time, "enable", true));
            return Json.obj("id", Json.str(d, "id"));
        }
    }

    private static JsonObject drink(Store store, CarpoolServer.Req req) {
        JsonObject d = store.get("drinkTime", req.longv("id", -1));
        if (d == null || Json.lng(d, "accountId", -1) != req.accountId()) TripApi.fail("提醒不存在");
        return d;
    }

    private Object delDrinkTime(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            store.remove("drinkTime", Json.lng(drink(store, req), "id", -1));
            return null;
        }
    }

    /** {id}: turns the reminder on or off. */
    private Object switchDrinkTime(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject d = drink(store, req);
            d.addProperty("enable", !d.get("enable").getAsBoolean());
            return null;
        }
    }
}
