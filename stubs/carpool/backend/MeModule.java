/*
 * Stand-in for the app's carpool server, which can't be had here: the "me" side endpoints
 * (profile edits, cars and car catalogue, identity and car review, couple verification, carbon
 * mileage, credits, coupons, notifications, common problems, invites, co-ride comments, trip
 * records, share URLs).
 *
 * Review rules (no back office here): an identity is passed when the 18-digit ID number has a
 * valid check digit, else rejected; a car is passed (status 1) when its plate reads like
 * "<province><letter><5-6 letters/digits>", else rejected (status 3, as the app's car lists read it)
 * with a reason.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeModule implements CarpoolServer.Module {
    static final int PAGE_SIZE = 10;

    // ---- helpers other modules may call ----

    /**
     * Books carbon mileage for an account (role "driver" acquires, "passenger" spends) and the
     * emission saved; one credit per 10 acquired mileage is added with the given content.
     */
    static void addCarbon(Store store, long accountId, String role, int mileage, double emission, String content) {
        synchronized (store) {
            JsonObject acc = store.get("account", accountId);
            if (acc == null) return;
            if ("driver".equals(role)) {
                acc.addProperty("carbonAcquire", Json.lng(acc, "carbonAcquire", 0) + mileage);
            } else {
                acc.addProperty("carbonSpend", Json.lng(acc, "carbonSpend", 0) + mileage);
            }
            acc.addProperty("reduceEmission", Geo.round2(Json.dbl(acc, "reduceEmission", 0) + emission));
            store.insert("carbon", Json.obj("accountId", accountId, "role", role, "mileage", mileage,
                    "time", Json.now()));
            if ("driver".equals(role) && mileage >= 10) {
                addCredits(store, accountId, mileage / 10, content);
            }
        }
    }

    /** The same booking with the acquired (driver) and spent (passenger) mileage given apart. */
    static void addCarbon(Store store, long accountId, double acquire, double spend, double emission, String content) {
        synchronized (store) {
            if (acquire > 0) addCarbon(store, accountId, "driver", (int) Math.round(acquire), emission, content);
            if (spend > 0) addCarbon(store, accountId, "passenger", (int) Math.round(spend), acquire > 0 ? 0 : emission, content);
            if (acquire <= 0 && spend <= 0 && emission > 0) {
                JsonObject acc = store.get("account", accountId);
                if (acc != null) acc.addProperty("reduceEmission", Geo.round2(Json.dbl(acc, "reduceEmission", 0) + emission));
            }
        }
    }

    static void addCredits(Store store, long accountId, int credits, String content) {
        synchronized (store) {
            JsonObject acc = store.get("account", accountId);
            if (acc == null) return;
            acc.addProperty("credits", Json.lng(acc, "credits", 0) + credits);
            store.insert("credit", Json.obj("accountId", accountId, "belongTime", Json.now(),
                    "earnCredits", credits, "content", content));
        }
    }

    /** Gives an account the seed "registerCoupons" (name, desc, type, validDays). */
    static void grantRegisterCoupons(Store store, long accountId) {
        for (JsonElement e : store.seedArray("registerCoupons")) {
            JsonObject t = e.getAsJsonObject();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, (int) Json.lng(t, "validDays", 30));
            store.insert("coupon", Json.obj("accountId", accountId, "type", Json.lng(t, "type", 0),
                    "name", Json.str(t, "name"), "desc", Json.str(t, "desc", ""),
                    "expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()),
                    "used", false));
        }
    }

    /** A probationer from now on (stage 1). */
    static void makeCarMember(JsonObject acc) {
        acc.addProperty("carMemberStatus", 1);
        acc.addProperty("carMemberSince", Json.now());
    }

    /**
     * 0 none, 1..4 probation (one stage up per trip driven since becoming one, at most 4), 5 a
     * full carbon man.
     */
    static int carMemberStatus(Store store, JsonObject acc) {
        long st = Json.lng(acc, "carMemberStatus", 0);
        if (st <= 0 || st >= 5) return (int) st;
        long id = Json.lng(acc, "id", -1);
        String since = Json.str(acc, "carMemberSince", "");
        int trips = store.find("record", x -> Json.lng(x, "driverId", -1) == id
                && Json.str(x, "takeOffTime", "").compareTo(since) >= 0).size();
        return Math.min(4, 1 + trips);
    }

    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return Character.toUpperCase(id.charAt(17)) == check.charAt(sum % 11);
    }

    static boolean validLicense(String plate) {
        return plate != null && plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");
    }

    private static <T> List<T> pageOf(List<T> rows, int page) {
        int from = Math.max(0, page) * PAGE_SIZE;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static JsonObject carJson(JsonObject car) {
        return Json.obj("id", Json.str(car, "id"), "accountId", Json.str(car, "accountId"),
                "carLicense", Json.str(car, "carLicense", ""), "reason", Json.str(car, "reason", ""),
                "carColor", Json.str(car, "carColor", ""), "relateId", Json.str(car, "relateId", ""),
                "status", Json.lng(car, "status", 0), "carBrand", Json.str(car, "carBrand", ""),
                "carBrandUrl", Json.str(car, "carBrandUrl", ""), "carModel", Json.str(car, "carModel", ""));
    }

    /** {"cars": passed or pending, "verifyFailCars": rejected (3)} of the account's enabled cars. */
    private static JsonObject carLists(Store store, long accId) {
        JsonArray cars = new JsonArray();
        JsonArray failed = new JsonArray();
        for (JsonObject c : store.find("car", c -> Json.lng(c, "accountId", -1) == accId && !c.has("disabled"))) {
            (Json.lng(c, "status", 0) == 3 ? failed : cars).add(carJson(c));
        }
        return Json.obj("cars", cars, "verifyFailCars", failed);
    }

    private static void refreshDriverAuth(Store store, JsonObject acc) {
        long accId = Json.lng(acc, "id", -1);
        List<JsonObject> cars = store.find("car", c -> Json.lng(c, "accountId", -1) == accId && !c.has("disabled"));
        int st = 0;
        for (JsonObject c : cars) {
            long s = Json.lng(c, "status", 0);
            if (s == 1) {
                st = 2;
                break;
            }
            st = s == 0 ? 1 : (st == 0 ? -1 : st);
        }
        acc.addProperty("driverAuthStatus", st);
    }

    private static JsonObject applyJson(JsonObject a) {
        return Json.obj("id", Json.str(a, "id"), "applyAccount", Json.str(a, "applyAccount"),
                "applyName", Json.str(a, "applyName", ""), "relatedAccount", Json.str(a, "relatedAccount"),
                "relatedName", Json.str(a, "relatedName", ""), "applyTime", Json.str(a, "applyTime", ""),
                "conformTime", Json.str(a, "conformTime", ""), "status", Json.lng(a, "status", 0));
    }

    private static String counterpartKey(JsonObject record, long me) {
        return Json.lng(record, "driverId", -1) == me ? "passengerId" : "driverId";
    }

    @Override
    public void register(CarpoolServer.Routes r) {
        Store store = r.store();

        // ---- profile ----
        r.add("userinfo/modifynickname", true, req -> {
            String nick = req.str("nickname");
            if (nick == null || nick.trim().isEmpty()) throw new CarpoolServer.ApiError("1410", "昵称不能为空");
            synchronized (store) {
                req.account().addProperty("nickname", nick.trim());
            }
            return new JsonObject();
        });

        r.add("userinfo/modifyphoto", true, req -> {
            if (req.files().isEmpty()) throw new CarpoolServer.ApiError("1411", "没有上传文件");
            String url = req.files().get(0).url;
            synchronized (store) {
                req.account().addProperty("photoUrl", url);
            }
            return Json.obj("fileURL", url);
        });

        // 常用的个人标签: the most used hobbies of all accounts, then the seed ones.
        r.add("userinfo/getmostusedhobby", true, req -> {
            Map<String, Integer> count = new LinkedHashMap<>();
            synchronized (store) {
                for (JsonElement e : store.seedArray("hobbys")) count.put(e.getAsString(), 0);
                for (JsonObject a : store.all("account")) {
                    for (JsonElement e : AccountModule.hobbys(a)) count.merge(e.getAsString(), 1, Integer::sum);
                }
            }
            List<String> tags = new ArrayList<>(count.keySet());
            tags.sort((x, y) -> count.get(y) - count.get(x));
            return Json.obj("mostUsedHobby", Json.arr(tags.subList(0, Math.min(20, tags.size()))));
        });

        r.add("userinfo/modifyhobby", true, req -> {
            JsonElement h = req.el("hobby");
            JsonArray hobby = h != null && h.isJsonArray() ? h.getAsJsonArray() : new JsonArray();
            synchronized (store) {
                req.account().add("hobbys", hobby.deepCopy());
            }
            return Json.obj("hobby", hobby);
        });

        r.add("userinfo/modifypreference", true, req -> {
            synchronized (store) {
                JsonObject acc = req.account();
                for (String k : new String[]{"communication", "preferCommunication", "preferGender",
                        "smoke", "preferSmoke", "publicPhone"}) {
                    Double v = req.num(k);
                    if (v != null) acc.addProperty(k, v.intValue());
                }
                return Json.obj("preference", Json.obj(
                        "communication", Json.lng(acc, "communication", 0),
                        "preferCommunication", Json.lng(acc, "preferCommunication", 0),
                        "preferGender", Json.lng(acc, "preferGender", 0),
                        "publicPhone", Json.lng(acc, "publicPhone", 0)));
            }
        });

        // ---- identity ----
        r.add("userinfo/modifyauthinfo", true, req -> {
            String idNumber = req.str("idNumber");
            String surname = req.str("surname");
            String givenName = req.str("givenName");
            if (surname == null || surname.trim().isEmpty()) throw new CarpoolServer.ApiError("1412", "姓名不能为空");
            if (!validIdNumber(idNumber)) throw new CarpoolServer.ApiError("1413", "身份证号码有误");
            synchronized (store) {
                String id = idNumber.toUpperCase();
                JsonObject me = req.account();
                JsonObject other = store.first("account", a -> id.equals(Json.str(a, "idNumber")) && a != me);
                if (other != null) throw new CarpoolServer.ApiError("1414", "该身份证已被认证");
                int gender = (id.charAt(16) - '0') % 2 == 1 ? 0 : 1;
                int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
                me.addProperty("idNumber", id);
                me.addProperty("surname", surname.trim());
                me.addProperty("givenName", givenName == null ? "" : givenName.trim());
                me.addProperty("gender", gender);
                me.addProperty("age", String.valueOf(age));
                me.addProperty("authStatus", 2);
                me.addProperty("passengerAuthStatus", 2);
                return Json.obj("accountInfo", Json.obj("surname", Json.str(me, "surname"),
                        "givenName", Json.str(me, "givenName"), "gender", gender, "idNumber", id),
                        "starMember", carMemberStatus(store, me) >= 5);
            }
        });

        // ---- cars ----
        // 车辆品牌: the seed catalogue "carInfos" as index letter > brand > model > displacement.
        r.add("info/carinfolist", false, req -> {
            Map<String, Map<String, Map<String, JsonArray>>> tree = new java.util.TreeMap<>();
            for (JsonElement e : store.seedArray("carInfos")) {
                JsonObject ci = e.getAsJsonObject();
                tree.computeIfAbsent(Json.str(ci, "carIndex", "#"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(Json.str(ci, "carBrand", ""), k -> new LinkedHashMap<>())
                        .computeIfAbsent(Json.str(ci, "carModel", ""), k -> new JsonArray())
                        .add(Json.obj("tag", Json.str(ci, "carDisplacement", ""), "id", Json.str(ci, "id")));
            }
            JsonArray cars = new JsonArray();
            tree.forEach((letter, brands) -> {
                JsonArray ba = new JsonArray();
                brands.forEach((brand, models) -> {
                    JsonArray ma = new JsonArray();
                    models.forEach((model, disp) -> ma.add(Json.obj("tag", model, "displacements", disp)));
                    ba.add(Json.obj("tag", brand, "models", ma));
                });
                cars.add(Json.obj("tag", letter, "brands", ba));
            });
            return Json.obj("cars", cars);
        });

        r.add("info/carprefix", false, req -> Json.obj("list", store.seedArray("carPrefix")));

        r.add("userinfo/getcarlist", true, req -> {
            // Cars are offered for a drive only to an account that has sent its identity.
            long auth = Json.lng(req.account(), "authStatus", 0);
            if (auth == 0 || auth == -1) throw new CarpoolServer.ApiError("1478", "未提交身份证信息");
            synchronized (store) {
                return carLists(store, req.accountId());
            }
        });

        r.add("userinfo/addcarinfo", true, req -> {
            String carInfoId = req.str("carInfoId");
            JsonObject info = null;
            for (JsonElement e : store.seedArray("carInfos")) {
                if (Json.str(e.getAsJsonObject(), "id").equals(carInfoId)) info = e.getAsJsonObject();
            }
            if (info == null) throw new CarpoolServer.ApiError("1420", "请选择车辆型号");
            String license = req.str("carLicense");
            license = license == null ? "" : license.trim().toUpperCase();
            String color = req.str("carColor");
            if (color == null || color.isEmpty()) throw new CarpoolServer.ApiError("1421", "请选择车辆颜色");
            synchronized (store) {
                JsonObject acc = req.account();
                long accId = req.accountId();
                String lic = license;
                if (store.first("car", c -> lic.equals(Json.str(c, "carLicense")) && !c.has("disabled")
                        && Json.lng(c, "status", 0) != 3) != null) {
                    throw new CarpoolServer.ApiError("1422", "该车牌已被添加");
                }
                boolean ok = validLicense(license);
                JsonObject car = Json.obj("accountId", accId, "carInfoId", carInfoId,
                        "carBrand", Json.str(info, "carBrand"), "carModel", Json.str(info, "carModel"),
                        "carDisplacement", Json.str(info, "carDisplacement"),
                        "carBrandUrl", Assets.seedImage(req, Json.str(info, "carBrandUrl", ""), 96, 96),
                        "carColor", color, "carLicense", license, "carType", req.str("carType"),
                        "status", ok ? 1 : 3, "reason", ok ? "" : "车牌号格式不正确",
                        "createTime", Json.now());
                store.insert("car", car);
                if (ok && !acc.has("carId")) acc.addProperty("carId", Json.lng(car, "id", 0));
                refreshDriverAuth(store, acc);
                JsonObject out = carLists(store, accId);
                // The invite prompt is shown to accounts that have not named who invited them.
                JsonElement picE = store.seed("addCarSharePic");
                String pic = picE != null && picE.isJsonPrimitive() ? Assets.seedImage(req, picE.getAsString(), 600, 800) : null;
                boolean show = !acc.has("inviteAccount") && pic != null;
                out.addProperty("isShowWeb", show);
                out.addProperty("carId", Json.str(car, "id"));
                if (show) out.addProperty("url", pic);
                return out;
            }
        });

        r.add("userinfo/choosecar", true, req -> {
            long carId = req.longv("carId", -1);
            synchronized (store) {
                JsonObject car = store.get("car", carId);
                if (car == null || Json.lng(car, "accountId", -1) != req.accountId() || car.has("disabled")) {
                    throw new CarpoolServer.ApiError("1423", "车辆不存在");
                }
                if (Json.lng(car, "status", 0) != 1) throw new CarpoolServer.ApiError("1472", "车辆信息未通过审核");
                req.account().addProperty("carId", carId);
            }
            return "";
        });

        r.add("userinfo/disablecar", true, req -> {
            long carId = req.longv("carId", -1);
            synchronized (store) {
                JsonObject car = store.get("car", carId);
                if (car == null || Json.lng(car, "accountId", -1) != req.accountId()) {
                    throw new CarpoolServer.ApiError("1423", "车辆不存在");
                }
                car.addProperty("disabled", true);
                JsonObject acc = req.account();
                if (Json.lng(acc, "carId", -1) == carId) acc.remove("carId");
                refreshDriverAuth(store, acc);
            }
            return "";
        });

        // ---- couple verification ----
        r.add("userrelated/relatedapply", true, req -> {
            String number = req.str("relatedNumber");
            String name = req.str("relatedName");
            synchronized (store) {
                JsonObject me = req.account();
                String myPhone = Json.str(me, "phoneNumber");
                JsonObject other = AccountModule.byPhone(store, number);
                if (other == null) throw new CarpoolServer.ApiError("1430", "该手机号未注册");
                if (other == me) throw new CarpoolServer.ApiError("1431", "不能关联自己");
                if (store.first("relatedApply", a -> Json.lng(a, "status", 0) >= 0
                        && (myPhone.equals(Json.str(a, "applyAccount")) || myPhone.equals(Json.str(a, "relatedAccount")))) != null) {
                    throw new CarpoolServer.ApiError("1432", "已有关联申请");
                }
                String myName = Json.str(me, "surname", "") + Json.str(me, "givenName", "");
                JsonObject apply = store.insert("relatedApply", Json.obj("applyAccount", myPhone,
                        "applyName", myName.isEmpty() ? Json.str(me, "nickname", "") : myName,
                        "relatedAccount", number, "relatedName", name == null ? "" : name,
                        "applyTime", Json.now(), "status", 0));
                store.insert("notification", Json.obj("accountId", Json.lng(other, "id", 0), "type", 0,
                        "title", "关联申请", "content", Json.str(apply, "applyName") + "申请与您关联", "time", Json.now()));
                return Json.obj("apply", applyJson(apply));
            }
        });

        // The latest apply this account made or received.
        r.add("userrelated/queryapply", true, req -> {
            synchronized (store) {
                String myPhone = Json.str(req.account(), "phoneNumber");
                List<JsonObject> all = store.find("relatedApply", a -> myPhone.equals(Json.str(a, "applyAccount"))
                        || myPhone.equals(Json.str(a, "relatedAccount")));
                return all.isEmpty() ? new JsonObject() : Json.obj("apply", applyJson(all.get(all.size() - 1)));
            }
        });

        r.add("userrelated/relatedconform", true, req -> {
            long id = req.longv("relatedId", -1);
            String conf = req.str("isConform");
            boolean accept = "true".equalsIgnoreCase(conf) || "1".equals(conf);
            synchronized (store) {
                JsonObject apply = store.get("relatedApply", id);
                if (apply == null || !Json.str(req.account(), "phoneNumber").equals(Json.str(apply, "relatedAccount"))) {
                    throw new CarpoolServer.ApiError("1433", "申请不存在");
                }
                if (Json.lng(apply, "status", 0) != 0) throw new CarpoolServer.ApiError("1434", "申请已处理");
                apply.addProperty("status", accept ? 2 : -1);
                apply.addProperty("conformTime", Json.now());
                return Json.obj("apply", applyJson(apply));
            }
        });

        // ---- carbon mileage, credits, level ----
        r.add("userinfo/getcarbonmileage", true, req -> {
            synchronized (store) {
                JsonObject acc = req.account();
                long acquire = Json.lng(acc, "carbonAcquire", 0);
                long spend = Json.lng(acc, "carbonSpend", 0);
                return Json.obj("acquire", acquire, "spend", spend, "available", acquire - spend,
                        "reduceEmission", Json.dbl(acc, "reduceEmission", 0));
            }
        });

        // Daily ("day", time yyyy-MM-dd) or monthly ("month", time yyyy-MM) sums, newest first.
        r.add("record/carbonmileagelist", true, req -> {
            String role = req.str("role");
            boolean month = "month".equals(req.str("type"));
            long me = req.accountId();
            Map<String, Long> sums = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            for (JsonObject c : store.find("carbon", c -> Json.lng(c, "accountId", -1) == me
                    && Json.str(c, "role", "").equals(role))) {
                String t = Json.str(c, "time", "").substring(0, month ? 7 : 10);
                sums.merge(t, Json.lng(c, "mileage", 0), Long::sum);
            }
            JsonArray list = new JsonArray();
            sums.forEach((t, m) -> list.add(Json.obj("time", t, "mileage", m)));
            return Json.obj("list", list);
        });

        r.add("userinfo/getcredits", true, req -> {
            synchronized (store) {
                return Json.obj("credits", Json.lng(req.account(), "credits", 0));
            }
        });

        // 碳积分统计 (the page CreditCollectionActivity shows): the credits of phone_number and what
        // they earned each day of the week week_index weeks back (0 = this week), with the links
        // the app handles (androidnative://displayCreditsDetail and displayCreditsShop).
        r.add("carpool-promote/carbonCredits/dailyStatistic", false, req -> {
            JsonObject acc = AccountModule.byPhone(store, req.query("phone_number"));
            if (acc == null) {
                return new CarpoolServer.Page("text/html; charset=utf-8",
                        "<html><head><meta charset=\"utf-8\"><title>碳积分统计</title></head><body><p>用户不存在</p></body></html>");
            }
            long me = Json.lng(acc, "id", -1);
            int weekIndex = req.intv("week_index", 0);
            Calendar day = Calendar.getInstance();
            day.setFirstDayOfWeek(Calendar.MONDAY);
            day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            day.add(Calendar.WEEK_OF_YEAR, -weekIndex);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, Long> week = new LinkedHashMap<>();
            for (int i = 0; i < 7; i++) {
                week.put(f.format(day.getTime()), 0L);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            for (JsonObject c : store.find("credit", c -> Json.lng(c, "accountId", -1) == me)) {
                String d = Json.str(c, "belongTime", "");
                if (d.length() >= 10 && week.containsKey(d.substring(0, 10))) {
                    week.merge(d.substring(0, 10), Json.lng(c, "earnCredits", 0), Long::sum);
                }
            }
            long total = 0;
            StringBuilder rows = new StringBuilder();
            for (Map.Entry<String, Long> e : week.entrySet()) {
                total += e.getValue();
                rows.append("<tr><td>").append(e.getKey()).append("</td><td>+").append(e.getValue()).append("</td></tr>");
            }
            long credits;
            synchronized (store) {
                credits = Json.lng(acc, "credits", 0);
            }
            return new CarpoolServer.Page("text/html; charset=utf-8",
                    "<html><head><meta charset=\"utf-8\"><title>碳积分统计</title></head><body>"
                    + "<h2>我的碳积分：<span id=\"credits\">" + credits + "</span></h2>"
                    + "<p>本周获得：<span id=\"week\">" + total + "</span></p>"
                    + "<table>" + rows + "</table>"
                    + "<p><a href=\"androidnative://displayCreditsDetail\">积分明细</a> "
                    + "<a href=\"androidnative://displayCreditsShop\">积分商城</a></p></body></html>");
        });

        r.add("credits/creditslist", true, req -> {
            long me = req.accountId();
            List<JsonObject> rows = store.find("credit", c -> Json.lng(c, "accountId", -1) == me);
            java.util.Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject c : pageOf(rows, req.intv("page", 0))) {
                list.add(Json.obj("belongTime", Json.str(c, "belongTime"), "earnCredits", Json.lng(c, "earnCredits", 0),
                        "content", Json.str(c, "content", "")));
            }
            return Json.obj("list", list);
        });

        // 会员等级 1..5 by finished trips (one level per 10).
        r.add("userinfo/getlevle", true, req -> {
            long me = req.accountId();
            int trips = store.find("record", x -> Json.lng(x, "driverId", -1) == me
                    || Json.lng(x, "passengerId", -1) == me).size();
            return Json.obj("level", Math.min(5, 1 + trips / 10));
        });

        // ---- carbon man (碳员) ----
        r.add("userinfo/querycarmember", true, req -> {
            synchronized (store) {
                return Json.obj("status", carMemberStatus(store, req.account()));
            }
        });

        // Passing the title on (only at stage 4): the sender becomes a full carbon man (5), the
        // invitee a probationer (1).
        r.add("userinfo/transmitcarmember", true, req -> {
            String number = req.str("inviteNumber");
            synchronized (store) {
                JsonObject me = req.account();
                if (carMemberStatus(store, me) != 4) throw new CarpoolServer.ApiError("1440", "完成见习后才能传递碳员");
                JsonObject other = AccountModule.byPhone(store, number);
                if (other == null) throw new CarpoolServer.ApiError("1441", "该手机号未注册");
                if (other == me) throw new CarpoolServer.ApiError("1442", "不能传递给自己");
                if (carMemberStatus(store, other) > 0) throw new CarpoolServer.ApiError("1443", "对方已是碳员");
                makeCarMember(other);
                me.addProperty("carMemberStatus", 5);
                store.insert("notification", Json.obj("accountId", Json.lng(other, "id", 0), "type", 0,
                        "title", "碳员传递", "content", Json.str(me, "phoneNumber") + "把碳员传递给了您", "time", Json.now()));
            }
            return "";
        });

        // ---- coupons ----
        r.add("coupon/list", true, req -> {
            long me = req.accountId();
            String now = Json.now();
            JsonArray available = new JsonArray(), expired = new JsonArray(), used = new JsonArray();
            for (JsonObject c : store.find("coupon", c -> Json.lng(c, "accountId", -1) == me)) {
                JsonObject o = Json.obj("type", Json.lng(c, "type", 0),
                        "name", Json.str(c, "name", ""), "desc", Json.str(c, "desc", ""),
                        "expireTime", Json.str(c, "expireTime", ""));
                if (c.get("used").getAsBoolean()) used.add(o);
                else if (Json.str(c, "expireTime", "").compareTo(now) < 0) expired.add(o);
                else available.add(o);
            }
            return Json.obj("available", available, "expired", expired, "used", used);
        });

        r.add("coupon/availablelist", true, req -> {
            long me = req.accountId();
            long type = req.longv("type", 0);
            String now = Json.now();
            JsonArray coupons = new JsonArray();
            for (JsonObject c : store.find("coupon", c -> Json.lng(c, "accountId", -1) == me
                    && Json.lng(c, "type", 0) == type && !c.get("used").getAsBoolean()
                    && Json.str(c, "expireTime", "").compareTo(now) >= 0)) {
                coupons.add(Json.obj("id", Json.str(c, "id"), "name", Json.str(c, "name", ""),
                        "desc", Json.str(c, "desc", ""), "expireTime", Json.str(c, "expireTime", "")));
            }
            return Json.obj("coupons", coupons);
        });

        // ---- notifications (type 0 private letters, 1 broadcasts; accountId 0 = everyone) ----
        r.add("info/getnotification", true, req -> {
            long me = req.accountId();
            long type = req.longv("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.seedArray("broadcasts")) {
                if (type == 1) rows.add(e.getAsJsonObject());
            }
            rows.addAll(store.find("notification", n -> Json.lng(n, "type", 0) == type
                    && (Json.lng(n, "accountId", 0) == 0 || Json.lng(n, "accountId", 0) == me)));
            rows.sort((a, b) -> Json.str(b, "time", "").compareTo(Json.str(a, "time", "")));
            JsonArray list = new JsonArray();
            for (JsonObject n : pageOf(rows, req.intv("page", 0))) {
                list.add(Json.obj("id", Json.str(n, "id"), "title", Json.str(n, "title", ""),
                        "content", Json.str(n, "content", ""), "time", Json.str(n, "time", "")));
            }
            return Json.obj("notifications", list);
        });

        r.add("info/commonproblem", false, req -> Json.obj("list", store.seedArray("commonProblems")));

        // 问题建议: kept for the (absent) back office.
        r.add("record/suggestion", true, req -> {
            String suggestion = req.str("suggestion");
            if (suggestion == null || suggestion.trim().isEmpty()) throw new CarpoolServer.ApiError("1454", "请填写您的问题或建议");
            store.insert("suggestion", Json.obj("accountId", req.accountId(), "suggestion", suggestion.trim(),
                    "time", Json.now()));
            return "";
        });

        // ---- invites and sharing ----
        r.add("userinfo/setinviteaccount", true, req -> {
            String number = req.str("inviteNumber");
            synchronized (store) {
                JsonObject me = req.account();
                if (me.has("inviteAccount")) throw new CarpoolServer.ApiError("1450", "已设置过推荐人");
                JsonObject other = AccountModule.byPhone(store, number);
                if (other == null) throw new CarpoolServer.ApiError("1451", "推荐人未注册");
                if (other == me) throw new CarpoolServer.ApiError("1452", "不能推荐自己");
                me.addProperty("inviteAccount", number);
                addCredits(store, Json.lng(other, "id", 0), 10, "邀请好友");
            }
            return "";
        });

        // 分享: seed "share" entries by type; "{id}" and "{phone}" in url are filled in.
        r.add("user/shareurl", true, req -> {
            String type = req.str("type");
            String id = req.str("id");
            for (JsonElement e : store.seedArray("share")) {
                JsonObject s = e.getAsJsonObject();
                if (Json.str(s, "type", "").equals(type)) {
                    String url = Json.str(s, "url", "").replace("{id}", id == null ? "" : id)
                            .replace("{phone}", Json.str(req.account(), "phoneNumber"));
                    return Json.obj("title", Json.str(s, "title", ""), "context", Json.str(s, "context", ""), "url", url);
                }
            }
            throw new CarpoolServer.ApiError("1453", "不支持的分享类型");
        });

        // ---- trip records (rows in "record" are written by the trip modules) ----
        r.add("record/recordlist", true, req -> {
            long me = req.accountId();
            boolean asDriver = "driver".equals(req.str("role"));
            List<JsonObject> rows = store.find("record", x -> Json.lng(x, asDriver ? "driverId" : "passengerId", -1) == me);
            java.util.Collections.reverse(rows);
            JsonArray records = new JsonArray();
            synchronized (store) {
                for (JsonObject x : pageOf(rows, req.intv("page", 0))) {
                    JsonObject o = x.deepCopy();
                    JsonObject other = store.get("account", Json.lng(x, asDriver ? "passengerId" : "driverId", -1));
                    if (other != null) {
                        o.addProperty("surname", Json.str(other, "surname", ""));
                        o.addProperty("photoUrl", Json.str(other, "photoUrl", ""));
                        o.addProperty("gender", Json.lng(other, "gender", 0));
                    }
                    records.add(o);
                }
            }
            return Json.obj("records", records);
        });

        r.add("record/record", true, req -> {
            long me = req.accountId();
            JsonObject x = store.get("record", req.longv("id", -1));
            if (x == null || (Json.lng(x, "driverId", -1) != me && Json.lng(x, "passengerId", -1) != me)) {
                throw new CarpoolServer.ApiError("1460", "行程不存在");
            }
            return Json.obj("record", x.deepCopy());
        });

        r.add("record/like", true, req -> {
            long me = req.accountId();
            synchronized (store) {
                JsonObject x = store.get("record", req.longv("carpoolRecordId", -1));
                if (x == null || (Json.lng(x, "driverId", -1) != me && Json.lng(x, "passengerId", -1) != me)) {
                    throw new CarpoolServer.ApiError("1460", "行程不存在");
                }
                String flag = Json.lng(x, "driverId", -1) == me ? "isDriverLike" : "isPassengerLike";
                if (Json.lng(x, flag, 0) == 1) throw new CarpoolServer.ApiError("1461", "已经点过赞了");
                x.addProperty(flag, 1);
            }
            return "";
        });

        r.add("record/complaint", true, req -> {
            long me = req.accountId();
            synchronized (store) {
                JsonObject x = store.get("record", req.longv("carpoolRecordId", -1));
                if (x == null || (Json.lng(x, "driverId", -1) != me && Json.lng(x, "passengerId", -1) != me)) {
                    throw new CarpoolServer.ApiError("1460", "行程不存在");
                }
                String reason = req.str("reason");
                if (reason == null || reason.trim().isEmpty()) throw new CarpoolServer.ApiError("1462", "请选择投诉理由");
                store.insert("complaint", Json.obj("recordId", Json.lng(x, "id", 0), "accountId", me,
                        "againstId", Json.lng(x, counterpartKey(x, me), -1), "reason", reason, "time", Json.now()));
            }
            return "";
        });

        // ---- co-ride comments: role is the reviewed party's role in the trip ----
        r.add("comments/comment", true, req -> {
            long me = req.accountId();
            String role = req.str("role");
            JsonElement ce = req.el("comments");
            JsonArray comments = ce != null && ce.isJsonArray() ? ce.getAsJsonArray() : new JsonArray();
            if (comments.size() == 0) throw new CarpoolServer.ApiError("1463", "评论不能为空");
            synchronized (store) {
                JsonObject x = store.get("record", req.longv("carpoolRecordId", -1));
                if (x == null || (Json.lng(x, "driverId", -1) != me && Json.lng(x, "passengerId", -1) != me)) {
                    throw new CarpoolServer.ApiError("1460", "行程不存在");
                }
                String flag = Json.lng(x, "driverId", -1) == me ? "isDriverComment" : "isPassengerComment";
                if (Json.lng(x, flag, 0) != 0) throw new CarpoolServer.ApiError("1464", "已经评价过了");
                x.addProperty(flag, 1);
                for (JsonElement c : comments) {
                    store.insert("comment", Json.obj("recordId", Json.lng(x, "id", 0), "reviewerId", me,
                            "reviewedNumber", req.str("reviewedNumber"), "role", role,
                            "content", c.getAsString(), "time", Json.now()));
                }
                addCredits(store, me, 1, "评价行程");
            }
            return "";
        });

        r.add("comments/getmostusedcomments", true, req -> {
            String number = req.str("reviewedNumber");
            String role = req.str("role");
            Map<String, Integer> count = new LinkedHashMap<>();
            for (JsonObject c : store.find("comment", c -> Json.str(c, "reviewedNumber", "").equals(number)
                    && Json.str(c, "role", "").equals(role))) {
                count.merge(Json.str(c, "content"), 1, Integer::sum);
            }
            List<String> tags = new ArrayList<>(count.keySet());
            tags.sort((x, y) -> count.get(y) - count.get(x));
            return Json.obj("mostUsedComments", Json.arr(tags));
        });
    }
}
