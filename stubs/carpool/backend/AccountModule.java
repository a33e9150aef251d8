/*
 * Stand-in for the app's carpool server, which can't be had here: account and start-up endpoints
 * (verification code, sign-in, sign-off, user info, NIM token, version check, ads, banners, reject
 * reasons, common locations, permissions, trip status, contact info, OSS STS token).
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class AccountModule implements CarpoolServer.Module {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** phone -> last verification code sent and not yet used */
    private final Map<String, String> codes = new HashMap<>();

    static JsonObject byPhone(Store store, String phone) {
        if (phone == null) return null;
        return store.first("account", a -> phone.equals(Json.str(a, "phoneNumber")));
    }

    static JsonObject byIdOrPhone(Store store, String key) {
        if (key == null || key.isEmpty()) return null;
        JsonObject a = byPhone(store, key);
        if (a == null && key.matches("\\d{1,12}")) a = store.get("account", Long.parseLong(key));
        return a;
    }

    static JsonArray hobbys(JsonObject acc) {
        JsonElement e = acc.get("hobbys");
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** The account's chosen car (or its first passed one), or null. */
    static JsonObject currentCar(Store store, JsonObject acc) {
        long accId = Json.lng(acc, "id", -1);
        long carId = Json.lng(acc, "carId", -1);
        JsonObject car = carId > 0 ? store.get("car", carId) : null;
        if (car != null && Json.lng(car, "accountId", -1) == accId && !car.has("disabled")) return car;
        return store.first("car", c -> Json.lng(c, "accountId", -2) == accId && !c.has("disabled")
                && Json.lng(c, "status", 0) == 1);
    }

    /** The "user" object of v2/info/userinfo: {"info":{...},"car":{...},"publicPhone":n}. */
    static JsonObject userJson(Store store, JsonObject acc) {
        synchronized (store) {
            JsonObject info = Json.obj(
                    "id", Json.str(acc, "id"),
                    "phoneNumber", Json.str(acc, "phoneNumber"),
                    "surname", Json.str(acc, "surname", ""),
                    "photoUrl", Json.str(acc, "photoUrl", ""),
                    "gender", Json.lng(acc, "gender", 0),
                    "age", Json.str(acc, "age", ""),
                    "status", Json.lng(acc, "authStatus", 0),
                    "hobbys", hobbys(acc));
            JsonObject user = Json.obj("info", info, "publicPhone", Json.lng(acc, "publicPhone", 0));
            JsonObject car = currentCar(store, acc);
            if (car != null) {
                user.add("car", Json.obj(
                        "carBrandUrl", Json.str(car, "carBrandUrl", ""),
                        "carColor", Json.str(car, "carColor", ""),
                        "carBrand", Json.str(car, "carBrand", ""),
                        "carModel", Json.str(car, "carModel", ""),
                        "carLicense", Json.str(car, "carLicense", "")));
            }
            return user;
        }
    }

    static JsonObject permission(JsonObject acc) {
        return Json.obj(
                "authStatus", Json.lng(acc, "authStatus", 0),
                "driverAuthStatus", Json.lng(acc, "driverAuthStatus", 0),
                "passengerAuthStatus", Json.lng(acc, "passengerAuthStatus", 0));
    }

    static JsonObject location(JsonObject acc) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"homeLocationX", "homeLocationY", "homeName",
                "companyLocationX", "companyLocationY", "companyName"}) {
            if (acc.has(k)) o.add(k, acc.get(k).deepCopy());
        }
        return o;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Stand-in for the SMS gateway: appends "phone text" to the file that -Dcarpool.sms names
     * (where tests and the start command read it), else prints it on the console.
     */
    private static void sendSms(String phone, String text) {
        String line = phone + " " + text + System.lineSeparator();
        String outbox = System.getProperty("carpool.sms");
        if (outbox == null) {
            System.out.print("SMS " + line);
            return;
        }
        try {
            Files.write(Paths.get(outbox), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void register(CarpoolServer.Routes r) {
        Store store = r.store();

        // 获取验证码: a new 6-digit code per request, sent by SMS only; the answer carries no code.
        r.add("user/verificationcode", false, req -> {
            String phone = req.str("phoneNumber");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new CarpoolServer.ApiError("1401", "手机号有误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (codes) {
                codes.put(phone, code);
                sendSms(phone, code);
            }
            return null;
        });

        // 登录或注册
        r.add("user/logonorregister", false, req -> {
            String phone = req.str("phoneNumber");
            String code = req.str("verificationCode");
            synchronized (codes) {
                if (phone == null || code == null || !code.equals(codes.get(phone))) {
                    throw new CarpoolServer.ApiError("1402", "验证码错误");
                }
                codes.remove(phone);
            }
            synchronized (store) {
                JsonObject acc = byPhone(store, phone);
                boolean isNew = acc == null;
                if (isNew) {
                    acc = Json.obj("phoneNumber", phone,
                            "nickname", phone.substring(0, 3) + "****" + phone.substring(7),
                            "gender", 0,
                            "authStatus", 0, "driverAuthStatus", 0, "passengerAuthStatus", 0,
                            "publicPhone", 0, "credits", 0,
                            "carbonAcquire", 0, "carbonSpend", 0, "reduceEmission", 0,
                            "hobbys", new JsonArray(),
                            "createTime", Json.now());
                    store.insert("account", acc);
                    acc.addProperty("nimAccount", Json.str(acc, "id"));
                    acc.addProperty("nimToken", newToken());
                    MeModule.grantRegisterCoupons(store, Json.lng(acc, "id", 0));
                    for (JsonElement e : store.seedArray("carbonMen")) {
                        if (phone.equals(e.getAsString())) MeModule.makeCarMember(acc);
                    }
                }
                acc.addProperty("token", newToken());
                if (req.str("deviceToken") != null) acc.addProperty("deviceToken", req.str("deviceToken"));
                if (req.str("source") != null) acc.addProperty("source", req.str("source"));
                JsonObject accountInfo = Json.obj(
                        "phoneNumber", Json.str(acc, "phoneNumber"),
                        "photoUrl", Json.str(acc, "photoUrl"),
                        "surname", Json.str(acc, "surname"),
                        "givenName", Json.str(acc, "givenName"),
                        "gender", Json.lng(acc, "gender", 0),
                        "nickname", Json.str(acc, "nickname"),
                        "idNumber", Json.str(acc, "idNumber"),
                        "hobbys", hobbys(acc));
                return Json.obj("token", Json.str(acc, "token"), "register", isNew,
                        "accountInfo", accountInfo, "permission", permission(acc));
            }
        });

        // 注销账户: the token stops being valid.
        r.add("user/logoff", true, req -> {
            synchronized (store) {
                req.account().remove("token");
            }
            return "";
        });

        // 获取用户信息 of another (or this) account, by phone number or id.
        r.add("v2/info/userinfo", true, req -> {
            String number = req.str("number");
            JsonObject acc = number == null || number.isEmpty() ? req.account() : byIdOrPhone(store, number);
            if (acc == null) throw new CarpoolServer.ApiError("1404", "用户不存在");
            return Json.obj("user", userJson(store, acc));
        });

        // 获取NIM token
        r.add("friend/querytoken", true, req -> {
            synchronized (store) {
                JsonObject acc = req.account();
                return Json.obj("nimAccount", Json.str(acc, "nimAccount"), "nimToken", Json.str(acc, "nimToken"));
            }
        });

        // 版本检查: the client's version header against seed "version".
        r.add("info/versioncheck", false, req -> {
            JsonElement v = store.seed("version");
            JsonObject ver = v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
            double latest = Json.dbl(ver, "version", 0);
            double client;
            try {
                client = Double.parseDouble(req.header("version"));
            } catch (Exception e) {
                client = 0;
            }
            return Json.obj("needUpdate", latest > client,
                    "description", Json.str(ver, "description", ""),
                    "url", Json.str(ver, "url", ""));
        });

        // 获取广告: the first seed ad whose time window holds now.
        r.add("info/getadvertisement", false, req -> {
            String now = Json.now();
            for (JsonElement e : store.seedArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (Json.str(ad, "startTime", "").compareTo(now) <= 0
                        && Json.str(ad, "endTime", "9999").compareTo(now) >= 0) {
                    return Json.obj("advertisement", Json.obj("picUrl", Assets.seedImage(req, Json.str(ad, "picUrl"), 600, 800),
                            "clickUrl", Json.str(ad, "clickUrl", ""), "canClick", Json.lng(ad, "canClick", 0)));
                }
            }
            return new JsonObject();
        });

        r.add("info/getbanners", false, req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.seedArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                out.add(Json.obj("picUrl", Assets.seedImage(req, Json.str(b, "picUrl"), 720, 300), "clickUrl", Json.str(b, "clickUrl", ""),
                        "canClick", Json.lng(b, "canClick", 0)));
            }
            return Json.obj("banners", out);
        });

        r.add("info/rejectreasonlist", false, req -> Json.obj("rejectReasons", store.seedArray("rejectReasons")));

        // 关于我们 contact info
        r.add("info/connectinfo", false, req -> {
            JsonElement c = store.seed("connectInfo");
            return Json.obj("info", c != null ? c : new JsonObject());
        });

        r.add("userinfo/getcommonloaction", true, req -> {
            synchronized (store) {
                return Json.obj("location", location(req.account()));
            }
        });

        // 修改常用地点: home and/or company, as sent.
        r.add("userinfo/modifycommonloaction", true, req -> {
            synchronized (store) {
                JsonObject acc = req.account();
                for (String k : new String[]{"homeLocationX", "homeLocationY", "homeName",
                        "companyLocationX", "companyLocationY", "companyName"}) {
                    JsonElement v = req.el(k);
                    if (v != null) acc.add(k, v.deepCopy());
                }
                return Json.obj("location", location(acc));
            }
        });

        r.add("userinfo/getpermissioninfo", true, req -> {
            synchronized (store) {
                return Json.obj("permisson", permission(req.account()));
            }
        });

        // 行程状态: the trip modules keep one "tripStatus" row per account in a trip.
        r.add("record/querystatus", true, req -> {
            long id = req.accountId();
            synchronized (store) {
                JsonObject st = store.first("tripStatus", s -> Json.lng(s, "accountId", -1) == id);
                if (st == null || !st.has("role")) return Json.obj("role", "unkonw");
                JsonObject out = st.deepCopy();
                out.remove("id");
                out.remove("accountId");
                return out;
            }
        });

        // OSS STS credentials for the moment uploads (the stand-in OSS takes any).
        r.add("user/ststoken", true, req -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String exp = f.format(new Date(System.currentTimeMillis() + 3600_000L));
            return Json.obj("accessKeyId", "STS." + newToken().substring(0, 16),
                    "accessKeySecret", newToken(), "securityToken", newToken() + newToken(),
                    "expiration", exp);
        });
    }
}
