/*
 * Stand-in for the app's carpool server, which can't be had here: the credit shop's lists
 * (goods and virtual goods from seed "goods", "virtualGoods") and the themes
 * (seed "themes": id, name, description, price, status 0 default / 1 for credits, color). Using a
 * theme buys it first when it isn't owned, paying its price from the account's credits (booked
 * through B1's MeModule.addCredits); the theme in use is the account's individuality.
 *
 * Tables: themeOwned {accountId,themeId}, themeUse {accountId,themeId}.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShopApi implements CarpoolServer.Module {
    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("goods/goodslist", true, req -> goods(req, "goods", "goodList"));
        r.add("goods/getvirtuallist", true, req -> goods(req, "virtualGoods", "virtualList"));
        r.add("individuality/individuality", true, this::themes);
        r.add("individuality/setindividuality", true, this::useTheme);
    }

    private Object goods(CarpoolServer.Req req, String seedKey, String listKey) {
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement e : req.store().seedArray(seedKey)) {
            JsonObject g = e.getAsJsonObject();
            i++;
            list.add(Json.obj("picUrl", Assets.image(req, seedKey + "_" + i + ".png", 240, 240, Json.str(g, "color", "#ffa700"),
                    Json.str(g, "name", "")), "description", Json.str(g, "description", ""), "price", Json.lng(g, "price", 0)));
        }
        return Json.obj(listKey, list);
    }

    static JsonObject theme(Store store, String id) {
        for (JsonElement e : store.seedArray("themes")) {
            if (String.valueOf(id).equals(Json.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean owned(Store store, long me, JsonObject t) {
        String id = Json.str(t, "id");
        return Json.lng(t, "status", 1) == 0 || store.first("themeOwned", o -> Json.lng(o, "accountId", -1) == me
                && id.equals(Json.str(o, "themeId"))) != null;
    }

    /** The theme in use: the chosen one, else the first default theme. */
    private static String inUse(Store store, long me) {
        JsonObject u = store.first("themeUse", o -> Json.lng(o, "accountId", -1) == me);
        if (u != null) return Json.str(u, "themeId");
        for (JsonElement e : store.seedArray("themes")) {
            if (Json.lng(e.getAsJsonObject(), "status", 1) == 0) return Json.str(e.getAsJsonObject(), "id");
        }
        return null;
    }

    /** Each theme with isUse 1 in use, 0 owned, 2 not owned. */
    private Object themes(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        JsonArray list = new JsonArray();
        synchronized (store) {
            String use = inUse(store, me);
            for (JsonElement e : store.seedArray("themes")) {
                JsonObject t = e.getAsJsonObject();
                String id = Json.str(t, "id"), color = Json.str(t, "color", "#36a4f6");
                int isUse = id.equals(use) ? 1 : owned(store, me, t) ? 0 : 2;
                list.add(Json.obj("id", id, "name", Json.str(t, "name", ""),
                        "previewUrl", Assets.themePreview(req, id, Json.str(t, "name", ""), color),
                        "description", Json.str(t, "description", ""),
                        "picUrl", Assets.image(req, "theme_" + id + ".png", 240, 400, color, Json.str(t, "name", "")),
                        "price", Json.lng(t, "price", 0), "status", Json.lng(t, "status", 1), "isUse", isUse));
            }
        }
        return Json.obj("list", list);
    }

    /** {id}: uses the theme, buying it with credits first when not owned; answers its resources. */
    private Object useTheme(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject t = theme(store, req.str("id"));
            if (t == null) TripApi.fail("主题不存在");
            String id = Json.str(t, "id");
            if (!owned(store, me, t)) {
                JsonObject acc = req.account();
                long price = Json.lng(t, "price", 0), credits = Json.lng(acc, "credits", 0);
                if (credits < price) TripApi.fail("碳积分不足");
                MeModule.addCredits(store, me, (int) -price, "兑换主题" + Json.str(t, "name", ""));
                store.insert("themeOwned", Json.obj("accountId", me, "themeId", id, "time", Json.now()));
            }
            store.removeIf("themeUse", o -> Json.lng(o, "accountId", -1) == me);
            store.insert("themeUse", Json.obj("accountId", me, "themeId", id));
            return Json.obj("individulityInfo", Json.obj("resAndroidUrl",
                    Assets.themeResources(req, id, Json.str(t, "color", "#36a4f6"))));
        }
    }
}
