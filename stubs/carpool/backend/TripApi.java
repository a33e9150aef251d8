/*
 * Stand-in for the app's carpool server, which can't be had here: the ride endpoints. Fixed
 * pick-up points and the operating area, a driver's published route and location reports, a
 * passenger's request matched to a driver whose route passes near both of its ends, the trip that
 * a match makes (matched 2, on car 4, ended 5, cancelled -1 with a reason), and at its end a trip
 * record with carbon mileage in B1's "record" table. Each side's state for record/querystatus is
 * kept in "tripStatus" rows.
 *
 * Tables: fixedPoint {id,name,x,y} (seed "fixedPoints"), driverRoute {driverId,path,nearByPoints,
 * x,y,gpsX,gpsY,speed}, passengerRequest {passengerId,startX..endY,status 0 waiting / 1 driver
 * found,candidateId,excluded,targetDriverId}, trip {driverId,passengerId,status,startX..endY,
 * wayStart/wayEnd,takeOn*,reason,cancelBy,seenDriver,seenPassenger,recordId}.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class TripApi implements CarpoolServer.Module {
    /** A route serves a passenger when it passes within this many metres of both ends. */
    static final double MATCH_METRES = 1000;
    /** Fixed points within this many metres of a route are its near-by pick-up points. */
    static final double NEAR_POINT_METRES = 500;
    /** Carbon mileage per kilometre ridden together (the app shows mileage / 1000 as km). */
    static final double CARBON_PER_KM = 1000.0;
    /** Kilograms of CO2 and litres of petrol saved per shared kilometre. */
    static final double EMISSION_PER_KM = 0.2;
    static final double GAS_PER_KM = 0.08;

    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("v2/point/getfixed", true, this::getFixed);
        r.add("v2/point/getfixedinfo", true, this::getFixedInfo);
        r.add("v2/info/availablecar", true, this::availableCar);
        r.add("info/operatearea", true, this::operateArea);
        r.add("passenger/passengerpath", true, this::passengerPath);
        r.add("passengerspecial/pppassengerpath", true, this::ppPassengerPath);
        r.add("passenger/marchstatus", true, this::passengerStatus);
        r.add("passenger/chosendriver", true, this::chosenDriver);
        r.add("passenger/takeoncar", true, this::passengerTakeOn);
        r.add("v2/driver/takeoncar", true, this::driverTakeOn);
        r.add("passengerspecial/rejecttake", true, this::passengerReject);
        r.add("driver/driverpath", true, this::driverPath);
        r.add("driver/location", true, this::driverLocation);
        r.add("driver/takeoffcar", true, this::takeOff);
        r.add("v2/driver/takeoffcar", true, this::takeOff);
        r.add("driverspecial/rejecttake", true, this::driverReject);
        r.add("driverspecial/confirmppmatch", true, this::confirmPpMatch);
    }

    // ------------------------------------------------------------------ shared helpers

    static JsonObject fail(String msg) {
        throw new CarpoolServer.ApiError("1001", msg);
    }

    static String phone(Store store, long accountId) {
        JsonObject a = store.get("account", accountId);
        return a == null ? "" : Json.str(a, "phoneNumber", "");
    }

    /** Fixed points: the store's table, filled from seed "fixedPoints" on first use. */
    static List<JsonObject> fixedPoints(Store store) {
        synchronized (store) {
            if (store.nextId("fixedPointSeeded") == 1) {
                for (JsonElement e : store.seedArray("fixedPoints")) {
                    store.insert("fixedPoint", e.getAsJsonObject());
                }
            }
            return store.all("fixedPoint");
        }
    }

    static JsonObject fixedJson(JsonObject p) {
        return Json.obj("id", Json.str(p, "id"), "name", Json.str(p, "name"),
                "x", Json.dbl(p, "x", 0), "y", Json.dbl(p, "y", 0));
    }

    /** The fixed points within NEAR_POINT_METRES of a route. */
    static JsonArray nearByPoints(Store store, JsonArray path) {
        JsonArray out = new JsonArray();
        if (path.size() == 0) return out;
        for (JsonObject p : fixedPoints(store)) {
            double[] n = Geo.nearest(path, Json.dbl(p, "x", 0), Json.dbl(p, "y", 0));
            if (n[1] <= NEAR_POINT_METRES) out.add(fixedJson(p));
        }
        return out;
    }

    static String rejectReason(Store store, String rejectId) {
        if (rejectId == null || rejectId.isEmpty()) return "临时有事取消";
        for (JsonElement e : store.seedArray("rejectReasons")) {
            JsonObject r = e.getAsJsonObject();
            if (rejectId.equals(Json.str(r, "id"))) return reasonText(r);
        }
        return "临时有事取消";
    }

    private static String reasonText(JsonObject r) {
        String s = Json.str(r, "messageTo");
        if (s == null || s.isEmpty()) s = Json.str(r, "messageFrom");
        return s == null || s.isEmpty() ? "临时有事取消" : s;
    }

    static JsonObject route(Store store, long driverId) {
        return store.first("driverRoute", o -> Json.lng(o, "driverId", -1) == driverId);
    }

    static JsonObject request(Store store, long passengerId) {
        return store.first("passengerRequest", o -> Json.lng(o, "passengerId", -1) == passengerId);
    }

    /** The newest trip of an account in a role ("driverId" or "passengerId"), or null. */
    static JsonObject lastTrip(Store store, String roleKey, long accountId) {
        JsonObject last = null;
        for (JsonObject t : store.find("trip", o -> Json.lng(o, roleKey, -1) == accountId)) {
            if (last == null || Json.lng(t, "id", 0) > Json.lng(last, "id", 0)) last = t;
        }
        return last;
    }

    static boolean active(JsonObject trip) {
        if (trip == null) return false;
        long st = Json.lng(trip, "status", 0);
        return st == 2 || st == 4;
    }

    static JsonObject activeTrip(Store store, String roleKey, long accountId) {
        JsonObject t = lastTrip(store, roleKey, accountId);
        return active(t) ? t : null;
    }

    /** The driver as OutlineDriver.json2OutlineDriver reads him: route ends, location, GPS. */
    static JsonObject outlineDriver(Store store, JsonObject trip) {
        long driverId = Json.lng(trip, "driverId", -1);
        JsonObject route = route(store, driverId);
        JsonObject start = Geo.pt(Json.dbl(trip, "wayStartX", 0), Json.dbl(trip, "wayStartY", 0));
        JsonObject end = Geo.pt(Json.dbl(trip, "wayEndX", 0), Json.dbl(trip, "wayEndY", 0));
        JsonObject loc = start, gps = start;
        if (route != null) {
            JsonArray path = Geo.points(route.get("path"));
            if (path.size() > 0) {
                start = path.get(0).getAsJsonObject();
                end = path.get(path.size() - 1).getAsJsonObject();
            }
            if (route.has("x")) loc = Geo.pt(Json.dbl(route, "x", 0), Json.dbl(route, "y", 0));
            else loc = start;
            if (route.has("gpsX")) gps = Geo.pt(Json.dbl(route, "gpsX", 0), Json.dbl(route, "gpsY", 0));
            else gps = loc;
        }
        return Json.obj("number", phone(store, driverId), "startPoint", start, "endPoint", end,
                "location", loc, "gpsLocation", gps);
    }

    /** The passenger as OutlinePassenger.json2OutlinePassenger reads him. */
    static JsonObject outlinePassenger(Store store, JsonObject trip) {
        return Json.obj("number", phone(store, Json.lng(trip, "passengerId", -1)),
                "startPoint", Geo.pt(Json.dbl(trip, "startX", 0), Json.dbl(trip, "startY", 0)),
                "endPoint", Geo.pt(Json.dbl(trip, "endX", 0), Json.dbl(trip, "endY", 0)),
                "wayEndPoint", Geo.pt(Json.dbl(trip, "wayEndX", 0), Json.dbl(trip, "wayEndY", 0)));
    }

    /** The other side as Driver.json2ShortDriver / Passenger.json2ShortPassenger read him. */
    static JsonObject shortPerson(Store store, long accountId) {
        JsonObject a = store.get("account", accountId);
        if (a == null) return new JsonObject();
        return Json.obj("gender", Json.lng(a, "gender", 0), "age", Json.str(a, "age", ""),
                "surname", Json.str(a, "surname", ""), "phoneNumber", Json.str(a, "phoneNumber", ""),
                "photoUrl", Json.str(a, "photoUrl", ""));
    }

    /**
     * Rewrites the tripStatus row that B1's record/querystatus answers for one account: the open
     * trip or appointment, or no row.
     */
    static void refreshStatus(Store store, long accountId) {
        synchronized (store) {
            store.removeIf("tripStatus", o -> Json.lng(o, "accountId", -1) == accountId);
            JsonObject row = null;
            JsonObject pt = lastTrip(store, "passengerId", accountId);
            JsonObject dt = lastTrip(store, "driverId", accountId);
            if (active(pt)) {
                // the passenger's own pick-up and destination, not the driver's route ends
                JsonObject d = outlineDriver(store, pt);
                d.add("startPoint", Geo.pt(Json.dbl(pt, "startX", 0), Json.dbl(pt, "startY", 0)));
                d.add("endPoint", Geo.pt(Json.dbl(pt, "endX", 0), Json.dbl(pt, "endY", 0)));
                row = Json.obj("role", "passenger", "status", Json.str(pt, "status"), "passenger", d);
            } else if (active(dt)) {
                row = Json.obj("role", "driver", "status", Json.str(dt, "status"),
                        "driver", outlinePassenger(store, dt));
            } else if (pt != null && "-1".equals(Json.str(pt, "status")) && "driver".equals(Json.str(pt, "cancelBy"))
                    && !pt.has("seenPassenger")) {
                row = Json.obj("role", "passenger", "status", "-1", "reason", Json.str(pt, "reason"),
                        "passenger", shortPerson(store, Json.lng(pt, "driverId", -1)));
            } else if (dt != null && "-1".equals(Json.str(dt, "status")) && "passenger".equals(Json.str(dt, "cancelBy"))
                    && !dt.has("seenDriver")) {
                row = Json.obj("role", "driver", "status", "-1", "reason", Json.str(dt, "reason"),
                        "driver", shortPerson(store, Json.lng(dt, "passengerId", -1)));
            } else {
                row = DateApi.statusRow(store, accountId);
            }
            if (row != null) {
                row.addProperty("accountId", accountId);
                store.insert("tripStatus", row);
            }
        }
    }

    /** A trip between a driver and a passenger, status 2 (matched); both become temporary friends. */
    static JsonObject newTrip(Store store, long driverId, long passengerId, double sx, double sy, double ex, double ey) {
        JsonObject route = route(store, driverId);
        JsonArray path = route == null ? new JsonArray() : Geo.points(route.get("path"));
        JsonObject ws = path.size() > 0 ? path.get(0).getAsJsonObject() : Geo.pt(sx, sy);
        JsonObject we = path.size() > 0 ? path.get(path.size() - 1).getAsJsonObject() : Geo.pt(ex, ey);
        JsonObject trip = store.insert("trip", Json.obj("driverId", driverId, "passengerId", passengerId,
                "status", 2, "startX", sx, "startY", sy, "endX", ex, "endY", ey,
                "wayStartX", Geo.x(ws), "wayStartY", Geo.y(ws), "wayEndX", Geo.x(we), "wayEndY", Geo.y(we),
                "matchTime", Json.now()));
        SocialApi.tempFriends(store, driverId, passengerId);
        refreshStatus(store, driverId);
        refreshStatus(store, passengerId);
        return trip;
    }

    /** Whether a driver can take a passenger now: a published route and no open trip. */
    static boolean free(Store store, long driverId) {
        return activeTrip(store, "driverId", driverId) == null;
    }

    // ------------------------------------------------------------------ fixed points, area

    /** {index, type}: the fixed points in the app's grid cell "index". */
    private Object getFixed(CarpoolServer.Req req) {
        String index = req.str("index");
        JsonArray points = new JsonArray();
        for (JsonObject p : fixedPoints(req.store())) {
            if (Geo.index(Json.dbl(p, "x", 0), Json.dbl(p, "y", 0)).equals(index)) points.add(fixedJson(p));
        }
        return Json.obj("points", points);
    }

    /** {id: [ids]}: those fixed points. */
    private Object getFixedInfo(CarpoolServer.Req req) {
        JsonArray points = new JsonArray();
        JsonElement ids = req.el("id");
        List<JsonObject> all = fixedPoints(req.store());
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                for (JsonObject p : all) {
                    if (id.getAsString().equals(Json.str(p, "id"))) points.add(fixedJson(p));
                }
            }
        }
        return Json.obj("points", points);
    }

    /** {startId, endX, endY}: how many free drivers pass the fixed point and then near the end. */
    private Object availableCar(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject start = null;
            for (JsonObject p : fixedPoints(store)) {
                if (String.valueOf(req.str("startId")).equals(Json.str(p, "id"))) start = p;
            }
            int count = 0;
            if (start != null) {
                double ex = req.num("endX") == null ? 0 : req.num("endX"), ey = req.num("endY") == null ? 0 : req.num("endY");
                for (JsonObject r : store.all("driverRoute")) {
                    if (Geo.passes(Geo.points(r.get("path")), Json.dbl(start, "x", 0), Json.dbl(start, "y", 0), ex, ey, MATCH_METRES)
                            && free(store, Json.lng(r, "driverId", -1))) {
                        count++;
                    }
                }
            }
            return Json.obj("count", count);
        }
    }

    /** The operating area rectangles (seed "operateArea": top, bottom, left, right). */
    private Object operateArea(CarpoolServer.Req req) {
        JsonArray areas = new JsonArray();
        for (JsonElement e : req.store().seedArray("operateArea")) {
            JsonObject a = e.getAsJsonObject();
            areas.add(Json.obj("top", Json.dbl(a, "top", 0), "bottom", Json.dbl(a, "bottom", 0),
                    "left", Json.dbl(a, "left", 0), "right", Json.dbl(a, "right", 0)));
        }
        return Json.obj("operateArea", areas);
    }

    // ------------------------------------------------------------------ passenger side

    /** {startX,startY,endX,endY}: registers the passenger's request; matching runs as he polls. */
    private Object passengerPath(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        long auth = Json.lng(req.account(), "authStatus", 0);
        if (auth == 0 || auth == -1) {
            throw new CarpoolServer.ApiError("1478", "未提交身份证信息");
        }
        synchronized (store) {
            if (activeTrip(store, "passengerId", me) != null) fail("您有未结束的行程");
            store.removeIf("passengerRequest", o -> Json.lng(o, "passengerId", -1) == me);
            store.insert("passengerRequest", Json.obj("passengerId", me,
                    "startX", req.num("startX"), "startY", req.num("startY"),
                    "endX", req.num("endX"), "endY", req.num("endY"),
                    "status", 0, "excluded", new JsonArray(), "time", Json.now()));
            return null;
        }
    }

    /** {matchId,startX..endY}: a request to the chat contact matchId only; he confirms it. */
    private Object ppPassengerPath(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject driver = AccountModule.byIdOrPhone(store, req.str("matchId"));
            if (driver == null) fail("对方不存在");
            if (activeTrip(store, "passengerId", me) != null) fail("您有未结束的行程");
            if (!free(store, Json.lng(driver, "id", -1))) fail("对方正在行程中");
            store.removeIf("passengerRequest", o -> Json.lng(o, "passengerId", -1) == me);
            store.insert("passengerRequest", Json.obj("passengerId", me,
                    "startX", req.num("startX"), "startY", req.num("startY"),
                    "endX", req.num("endX"), "endY", req.num("endY"),
                    "status", 0, "excluded", new JsonArray(), "targetDriverId", Json.lng(driver, "id", -1),
                    "time", Json.now()));
            return null;
        }
    }

    /** A free driver whose route passes near both ends of the request and who isn't excluded. */
    private static JsonObject findDriver(Store store, JsonObject rq) {
        long me = Json.lng(rq, "passengerId", -1);
        JsonArray excluded = rq.has("excluded") ? rq.getAsJsonArray("excluded") : new JsonArray();
        double sx = Json.dbl(rq, "startX", 0), sy = Json.dbl(rq, "startY", 0);
        double ex = Json.dbl(rq, "endX", 0), ey = Json.dbl(rq, "endY", 0);
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject r : store.all("driverRoute")) {
            long d = Json.lng(r, "driverId", -1);
            if (d == me || excluded.contains(Json.of(d)) || !free(store, d)) continue;
            if (store.first("passengerRequest", o -> Json.lng(o, "candidateId", -1) == d) != null) continue;
            JsonArray path = Geo.points(r.get("path"));
            if (!Geo.passes(path, sx, sy, ex, ey, MATCH_METRES)) continue;
            double dd = r.has("gpsX") ? Geo.dist(Json.dbl(r, "gpsX", 0), Json.dbl(r, "gpsY", 0), sx, sy)
                    : Geo.nearest(path, sx, sy)[1];
            if (dd < bestD) {
                bestD = dd;
                best = r;
            }
        }
        return best;
    }

    /**
     * The passenger's state: 0 nothing yet, 1 a driver found (waiting for chosendriver), 2 matched
     * (driver coming), 4 on the car, 5 trip ended (recordId, once), -1 the driver cancelled
     * (reason, once); an appointment's state when there is no ride. {isEndMatch: true} ends a
     * request that has no driver yet.
     */
    private Object passengerStatus(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonElement end = req.el("isEndMatch");
            if (end != null && end.getAsBoolean()) {
                store.removeIf("passengerRequest", o -> Json.lng(o, "passengerId", -1) == me);
                return Json.obj("status", 0);
            }
            JsonObject trip = lastTrip(store, "passengerId", me);
            if (active(trip)) {
                return Json.obj("status", Json.lng(trip, "status", 0), "driver", outlineDriver(store, trip));
            }
            if (trip != null && !trip.has("seenPassenger")) {
                long st = Json.lng(trip, "status", 0);
                if (st == 5) {
                    trip.addProperty("seenPassenger", true);
                    refreshStatus(store, me);
                    return Json.obj("status", 5, "recordId", Json.str(trip, "recordId"),
                            "driver", outlineDriver(store, trip));
                }
                if (st == -1 && "driver".equals(Json.str(trip, "cancelBy"))) {
                    trip.addProperty("seenPassenger", true);
                    refreshStatus(store, me);
                    return Json.obj("status", -1, "reason", Json.str(trip, "reason"),
                            "driver", outlineDriver(store, trip));
                }
            }
            JsonObject date = DateApi.passengerStatus(store, me);
            if (date != null) return date;
            JsonObject rq = request(store, me);
            if (rq != null && !rq.has("targetDriverId")) {
                if (Json.lng(rq, "status", 0) == 0) {
                    JsonObject r = findDriver(store, rq);
                    if (r != null) {
                        rq.addProperty("status", 1);
                        rq.addProperty("candidateId", Json.lng(r, "driverId", -1));
                    }
                }
                if (Json.lng(rq, "status", 0) == 1) {
                    JsonObject fake = Json.obj("driverId", Json.lng(rq, "candidateId", -1),
                            "wayStartX", Json.dbl(rq, "startX", 0), "wayStartY", Json.dbl(rq, "startY", 0),
                            "wayEndX", Json.dbl(rq, "endX", 0), "wayEndY", Json.dbl(rq, "endY", 0));
                    return Json.obj("status", 1, "driver", outlineDriver(store, fake));
                }
                return Json.obj("status", 0);
            }
            if (rq != null) return Json.obj("status", 0);
            // The location poll reads the last driver's position whatever the status.
            return trip == null ? Json.obj("status", 0) : Json.obj("status", 0, "driver", outlineDriver(store, trip));
        }
    }

    /** {isChoose}: the passenger takes the driver found (a trip, status 2) or asks for another. */
    private Object chosenDriver(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject rq = request(store, me);
            if (rq == null || Json.lng(rq, "status", 0) != 1) fail("没有待确认的车主");
            long driverId = Json.lng(rq, "candidateId", -1);
            JsonElement choose = req.el("isChoose");
            if (choose != null && choose.getAsBoolean()) {
                if (!free(store, driverId) || route(store, driverId) == null) {
                    rq.addProperty("status", 0);
                    rq.remove("candidateId");
                    fail("车主已被其他乘客选择");
                }
                store.remove("passengerRequest", Json.lng(rq, "id", -1));
                newTrip(store, driverId, me, Json.dbl(rq, "startX", 0), Json.dbl(rq, "startY", 0),
                        Json.dbl(rq, "endX", 0), Json.dbl(rq, "endY", 0));
            } else {
                rq.getAsJsonArray("excluded").add(driverId);
                rq.addProperty("status", 0);
                rq.remove("candidateId");
            }
            return null;
        }
    }

    private static void takeOn(Store store, JsonObject trip, Double x, Double y, String locationName, String coupon) {
        trip.addProperty("status", 4);
        trip.addProperty("takeOnTime", Json.now());
        trip.addProperty("takeOnX", x != null ? x : Json.dbl(trip, "startX", 0));
        trip.addProperty("takeOnY", y != null ? y : Json.dbl(trip, "startY", 0));
        if (locationName != null) trip.addProperty("startLocation", locationName);
        if (coupon != null && !coupon.isEmpty()) trip.addProperty("coupon", coupon);
        useCoupon(store, Json.lng(trip, "passengerId", -1), coupon);
        refreshStatus(store, Json.lng(trip, "driverId", -1));
        refreshStatus(store, Json.lng(trip, "passengerId", -1));
    }

    /** Marks the owner's coupon that the trip uses as used. */
    private static void useCoupon(Store store, long owner, String coupon) {
        JsonObject c = coupon == null ? null : store.first("coupon",
                r -> Json.str(r, "id").equals(coupon) && Json.lng(r, "accountId", -1) == owner);
        if (c != null) c.addProperty("used", true);
    }

    /** {x,y,locationName,coupon}: the passenger is on the car (status 4). */
    private Object passengerTakeOn(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject trip = activeTrip(store, "passengerId", req.accountId());
            if (trip == null || Json.lng(trip, "status", 0) != 2) fail("没有待上车的行程");
            takeOn(store, trip, req.num("x"), req.num("y"), req.str("locationName"), req.str("coupon"));
            return null;
        }
    }

    /** {locationName}: the driver reports the passenger on the car at his own position. */
    private Object driverTakeOn(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            long me = req.accountId();
            JsonObject trip = activeTrip(store, "driverId", me);
            if (trip == null || Json.lng(trip, "status", 0) != 2) fail("没有待上车的乘客");
            JsonObject r = route(store, me);
            Double x = r != null && r.has("gpsX") ? Json.dbl(r, "gpsX", 0) : null;
            Double y = r != null && r.has("gpsY") ? Json.dbl(r, "gpsY", 0) : null;
            takeOn(store, trip, x, y, req.str("locationName"), req.str("coupon"));
            return null;
        }
    }

    /** {rejectId}: the passenger cancels his request, his matched trip or his booked appointment. */
    private Object passengerReject(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            store.removeIf("passengerRequest", o -> Json.lng(o, "passengerId", -1) == me);
            JsonObject trip = activeTrip(store, "passengerId", me);
            String reason = rejectReason(store, req.str("rejectId"));
            if (trip != null) {
                if (Json.lng(trip, "status", 0) == 4) fail("已上车，不能取消");
                cancel(store, trip, "passenger", reason);
            } else {
                DateApi.passengerCancelBooking(store, me, reason);
            }
            return null;
        }
    }

    static void cancel(Store store, JsonObject trip, String by, String reason) {
        trip.addProperty("status", -1);
        trip.addProperty("cancelBy", by);
        trip.addProperty("reason", reason);
        trip.addProperty("cancelTime", Json.now());
        // the side that cancels has seen it
        trip.addProperty("driver".equals(by) ? "seenDriver" : "seenPassenger", true);
        refreshStatus(store, Json.lng(trip, "driverId", -1));
        refreshStatus(store, Json.lng(trip, "passengerId", -1));
    }

    // ------------------------------------------------------------------ driver side

    /**
     * {path:[{x,y}], isNeedNearByPoints, takeOnPoints:[ids]}: publishes the driver's route. Answers
     * the route and its near-by fixed points (computed, or the ones named in takeOnPoints).
     */
    private Object driverPath(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonArray path = Geo.points(req.el("path"));
            if (path.size() == 0) fail("路线为空");
            JsonArray near;
            JsonElement need = req.el("isNeedNearByPoints");
            JsonElement ids = req.el("takeOnPoints");
            if ((need == null || need.getAsBoolean()) || ids == null || !ids.isJsonArray()) {
                near = nearByPoints(store, path);
            } else {
                near = new JsonArray();
                for (JsonElement id : ids.getAsJsonArray()) {
                    for (JsonObject p : fixedPoints(store)) {
                        if (id.getAsString().equals(Json.str(p, "id"))) near.add(fixedJson(p));
                    }
                }
            }
            JsonObject r = route(store, me);
            if (r == null) r = store.insert("driverRoute", Json.obj("driverId", me));
            r.add("path", path);
            r.add("nearByPoints", near);
            r.addProperty("time", Json.now());
            return Json.obj("path", path, "nearByPoints", near);
        }
    }

    /**
     * {isEndTrip,x,y,gpsX,gpsY,speed,overPoints,distanceInfo}: the driver's position. Answers his
     * state: 0 no passenger, 2 a passenger matched (passenger), 4 passenger on the car (passenger),
     * -1 the passenger cancelled (reason, once). isEndTrip ends the published route.
     */
    private Object driverLocation(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject r = route(store, me);
            JsonElement end = req.el("isEndTrip");
            if (end != null && end.getAsBoolean()) {
                JsonObject trip = activeTrip(store, "driverId", me);
                if (trip != null && Json.lng(trip, "status", 0) == 2) cancel(store, trip, "driver", "车主已结束行程");
                store.removeIf("driverRoute", o -> Json.lng(o, "driverId", -1) == me);
                for (JsonObject rq : store.find("passengerRequest", o -> Json.lng(o, "candidateId", -1) == me)) {
                    rq.addProperty("status", 0);
                    rq.remove("candidateId");
                }
                return Json.obj("status", "0");
            }
            if (r == null) r = store.insert("driverRoute", Json.obj("driverId", me, "path", new JsonArray()));
            Double x = req.num("x"), y = req.num("y"), gx = req.num("gpsX"), gy = req.num("gpsY");
            if (x != null && y != null && !(x == 0 && y == 0)) {
                r.addProperty("x", x);
                r.addProperty("y", y);
            }
            if (gx != null && gy != null) {
                r.addProperty("gpsX", gx);
                r.addProperty("gpsY", gy);
            }
            if (req.num("speed") != null) r.addProperty("speed", req.num("speed"));
            r.addProperty("locationTime", Json.now());
            JsonObject trip = lastTrip(store, "driverId", me);
            if (active(trip)) {
                return Json.obj("status", Json.str(trip, "status"), "passenger", outlinePassenger(store, trip));
            }
            if (trip != null && "-1".equals(Json.str(trip, "status")) && "passenger".equals(Json.str(trip, "cancelBy"))
                    && !trip.has("seenDriver")) {
                trip.addProperty("seenDriver", true);
                refreshStatus(store, me);
                return Json.obj("status", "-1", "reason", Json.str(trip, "reason"));
            }
            return Json.obj("status", "0");
        }
    }

    /**
     * {locationName, coupon}: the passenger got off. Ends the trip (status 5) and writes its record:
     * the distance ridden (on-car point to the driver's position) gives the carbon mileage that the
     * driver acquires and the passenger spends.
     */
    private Object takeOff(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject trip = activeTrip(store, "driverId", me);
            if (trip == null || Json.lng(trip, "status", 0) != 4) fail("乘客尚未上车");
            JsonObject r = route(store, me);
            double offX = r != null && r.has("gpsX") ? Json.dbl(r, "gpsX", 0) : Json.dbl(trip, "endX", 0);
            double offY = r != null && r.has("gpsY") ? Json.dbl(r, "gpsY", 0) : Json.dbl(trip, "endY", 0);
            double km = Geo.dist(Json.dbl(trip, "takeOnX", 0), Json.dbl(trip, "takeOnY", 0), offX, offY) / 1000.0;
            long mileage = Math.round(km * CARBON_PER_KM);
            double emission = Geo.round2(km * EMISSION_PER_KM);
            String offName = req.str("locationName");
            String coupon = trip.has("coupon") ? Json.str(trip, "coupon") : req.str("coupon");
            useCoupon(store, Json.lng(trip, "passengerId", -1), coupon);
            useCoupon(store, me, req.str("coupon"));   // the driver's, sent with takeoffcar
            JsonObject record = store.insert("record", Json.obj(
                    "driverId", me, "passengerId", Json.lng(trip, "passengerId", -1),
                    "driverNumber", phone(store, me), "passengerNumber", phone(store, Json.lng(trip, "passengerId", -1)),
                    "startX", Json.dbl(trip, "takeOnX", 0), "startY", Json.dbl(trip, "takeOnY", 0),
                    "endX", offX, "endY", offY,
                    "startLocation", Json.str(trip, "startLocation", ""),
                    "endLocation", offName == null ? "" : offName,
                    "takeOnTime", Json.str(trip, "takeOnTime"), "takeOffTime", Json.now(),
                    "status", 1, "acquireCarbonMileage", mileage, "spendCarbonMileage", mileage,
                    "actualCarbonMileage", mileage, "reduceEmission", emission,
                    "saveGas", Geo.round2(km * GAS_PER_KM), "distance", Math.round(km * 1000),
                    "coupon", coupon,
                    "isDriverComment", 0, "isDriverLike", 0, "isPassengerComment", 0, "isPassengerLike", 0));
            trip.addProperty("status", 5);
            trip.addProperty("takeOffTime", Json.now());
            trip.addProperty("recordId", Json.str(record, "id"));
            trip.addProperty("seenDriver", true);
            MeModule.addCarbon(store, me, mileage, 0, emission, "顺风车行程");
            MeModule.addCarbon(store, Json.lng(trip, "passengerId", -1), 0, mileage, emission, "顺风车行程");
            refreshStatus(store, me);
            refreshStatus(store, Json.lng(trip, "passengerId", -1));
            return Json.obj("record", Json.obj("id", Json.str(record, "id"),
                    "acquireCarbonMileage", mileage, "actualCarbonMileage", mileage));
        }
    }

    /** {rejectId}: the driver cancels his matched trip, or the passenger booked on his appointment. */
    private Object driverReject(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            String reason = rejectReason(store, req.str("rejectId"));
            JsonObject trip = activeTrip(store, "driverId", me);
            if (trip != null) {
                if (Json.lng(trip, "status", 0) == 4) fail("乘客已上车，不能取消");
                cancel(store, trip, "driver", reason);
                return null;
            }
            if (!DateApi.driverCancelBooking(store, me, reason)) fail("没有可取消的行程");
            return null;
        }
    }

    /** {gpsX,gpsY,isChoose,matchId}: the driver takes (a trip, status 2) or declines a chat request. */
    private Object confirmPpMatch(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject passenger = AccountModule.byIdOrPhone(store, req.str("matchId"));
            long pid = passenger == null ? -1 : Json.lng(passenger, "id", -1);
            JsonObject rq = store.first("passengerRequest", o -> Json.lng(o, "passengerId", -1) == pid
                    && Json.lng(o, "targetDriverId", -1) == me);
            if (rq == null) fail("拼车请求已失效");
            store.remove("passengerRequest", Json.lng(rq, "id", -1));
            JsonElement choose = req.el("isChoose");
            if (choose != null && choose.getAsBoolean()) {
                if (!free(store, me)) fail("您有未结束的行程");
                JsonObject r = route(store, me);
                if (r == null) r = store.insert("driverRoute", Json.obj("driverId", me, "path", new JsonArray()));
                if (req.num("gpsX") != null && req.num("gpsY") != null) {
                    r.addProperty("gpsX", req.num("gpsX"));
                    r.addProperty("gpsY", req.num("gpsY"));
                }
                newTrip(store, me, pid, Json.dbl(rq, "startX", 0), Json.dbl(rq, "startY", 0),
                        Json.dbl(rq, "endX", 0), Json.dbl(rq, "endY", 0));
            }
            return null;
        }
    }
}
