/*
 * Stand-in for the app's carpool server, which can't be had here: appointments (booked rides).
 * A passenger keeps commute paths (time of day "HH:mm"); a driver publishes a route with a start
 * time (status 7, waiting); a passenger searches the waiting routes that pass near both ends of
 * his path within an hour of his time, looks at one and chooses it (status 6, booked for both).
 * The driver's "go" turns the booking into a ride (TripApi's trip, status 2); either side's
 * cancel ends it and the other side hears -1 with the reason once.
 *
 * Tables: datePath {accountId,tag,startLocation,endLocation,startX..endY,startTime},
 * dateOffer {driverId,startLocation,endLocation,startTime (ms),path,status 7/6/2 gone/0 ended,
 * passengerId,startX..endY (the passenger's),startPassengerTime,cancelBy,reason,seen*}.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DateApi implements CarpoolServer.Module {
    /** A waiting route is offered when its start time is this close to the passenger's. */
    static final long TIME_WINDOW_MS = 60L * 60 * 1000;

    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("appointmentpath/add", true, this::addPath);
        r.add("appointmentpath/modify", true, this::modifyPath);
        r.add("appointmentpath/delete", true, this::deletePath);
        r.add("appointmentpath/list", true, this::listPaths);
        r.add("appointmentdriver/driverpath", true, this::driverPath);
        r.add("appointmentdriver/marchstatus", true, this::driverStatus);
        r.add("appointmentdriver/cancelpath", true, this::cancelPath);
        r.add("appointmentdriver/go", true, this::go);
        r.add("appointmentpassenger/passengerpath", true, this::searchDrivers);
        r.add("appointmentpassenger/pathinfo", true, this::pathInfo);
        r.add("appointmentpassenger/passengerchoose", true, this::choose);
    }

    // ------------------------------------------------------------------ helpers for TripApi

    static JsonObject openOffer(Store store, long driverId) {
        return store.first("dateOffer", o -> Json.lng(o, "driverId", -1) == driverId
                && (Json.lng(o, "status", 0) == 7 || Json.lng(o, "status", 0) == 6));
    }

    static JsonObject booking(Store store, long passengerId) {
        return store.first("dateOffer", o -> Json.lng(o, "passengerId", -1) == passengerId
                && Json.lng(o, "status", 0) == 6);
    }

    /** The appointment as DatePassenger.json2DatePassenger reads it; number is the other side's. */
    static JsonObject datePassenger(Store store, JsonObject offer, long otherId) {
        JsonArray path = Geo.points(offer.get("path"));
        JsonObject o = Json.obj("number", TripApi.phone(store, otherId),
                "startDriverTime", Json.lng(offer, "startTime", 0));
        if (path.size() > 0) {
            o.add("wayStartPoint", path.get(0));
            o.add("wayEndPoint", path.get(path.size() - 1));
        }
        if (offer.has("passengerId")) {
            o.addProperty("startPassengerTime", Json.lng(offer, "startPassengerTime", 0));
            o.add("startPoint", Geo.pt(Json.dbl(offer, "startX", 0), Json.dbl(offer, "startY", 0)));
            o.add("endPoint", Geo.pt(Json.dbl(offer, "endX", 0), Json.dbl(offer, "endY", 0)));
        }
        return o;
    }

    /** record/querystatus's row for an open appointment (6 booked, 7 driver waiting), or null. */
    static JsonObject statusRow(Store store, long accountId) {
        JsonObject b = booking(store, accountId);
        if (b != null) {
            return Json.obj("role", "passenger", "status", "6",
                    "passenger", datePassenger(store, b, Json.lng(b, "driverId", -1)));
        }
        JsonObject o = openOffer(store, accountId);
        if (o != null) {
            String st = Json.str(o, "status");
            return Json.obj("role", "driver", "status", st,
                    "driver", datePassenger(store, o, Json.lng(o, "passengerId", -1)));
        }
        return null;
    }

    /** passenger/marchstatus for a passenger with an appointment: 6 booked, -1 cancelled (once). */
    static JsonObject passengerStatus(Store store, long passengerId) {
        if (booking(store, passengerId) != null) return Json.obj("status", 6);
        JsonObject ended = store.first("dateOffer", o -> Json.lng(o, "passengerId", -1) == passengerId
                && Json.lng(o, "status", 0) == 0 && "driver".equals(Json.str(o, "cancelBy"))
                && !o.has("seenPassenger"));
        if (ended != null) {
            ended.addProperty("seenPassenger", true);
            return Json.obj("status", -1, "reason", Json.str(ended, "reason"));
        }
        return null;
    }

    /** driverspecial/rejecttake on a booked appointment: ends it; the passenger hears the reason. */
    static boolean driverCancelBooking(Store store, long driverId, String reason) {
        JsonObject o = store.first("dateOffer", x -> Json.lng(x, "driverId", -1) == driverId
                && Json.lng(x, "status", 0) == 6);
        if (o == null) return false;
        end(store, o, "driver", reason);
        return true;
    }

    /** passengerspecial/rejecttake on a booked appointment: ends it; the driver hears the reason. */
    static boolean passengerCancelBooking(Store store, long passengerId, String reason) {
        JsonObject o = booking(store, passengerId);
        if (o == null) return false;
        end(store, o, "passenger", reason);
        return true;
    }

    private static void end(Store store, JsonObject offer, String by, String reason) {
        offer.addProperty("status", 0);
        offer.addProperty("cancelBy", by);
        offer.addProperty("reason", reason);
        TripApi.refreshStatus(store, Json.lng(offer, "driverId", -1));
        if (offer.has("passengerId")) TripApi.refreshStatus(store, Json.lng(offer, "passengerId", -1));
    }

    // ------------------------------------------------------------------ passenger's commute paths

    private static JsonObject pathJson(JsonObject p) {
        return Json.obj("id", Json.str(p, "id"), "tag", Json.str(p, "tag", ""),
                "startLocation", Json.str(p, "startLocation", ""), "endLocation", Json.str(p, "endLocation", ""),
                "startX", Json.dbl(p, "startX", 0), "startY", Json.dbl(p, "startY", 0),
                "endX", Json.dbl(p, "endX", 0), "endY", Json.dbl(p, "endY", 0),
                "startTime", Json.str(p, "startTime", ""));
    }

    private static void fill(JsonObject row, CarpoolServer.Req req) {
        for (String k : new String[]{"tag", "startLocation", "endLocation", "startTime"}) {
            if (req.str(k) != null) row.addProperty(k, req.str(k));
        }
        for (String k : new String[]{"startX", "startY", "endX", "endY"}) {
            if (req.num(k) != null) row.addProperty(k, req.num(k));
        }
    }

    private Object listPaths(CarpoolServer.Req req) {
        long me = req.accountId();
        JsonArray paths = new JsonArray();
        for (JsonObject p : req.store().find("datePath", o -> Json.lng(o, "accountId", -1) == me)) {
            paths.add(pathJson(p));
        }
        return Json.obj("paths", paths);
    }

    private Object addPath(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject row = Json.obj("accountId", req.accountId());
            fill(row, req);
            store.insert("datePath", row);
        }
        return listPaths(req);
    }

    private Object modifyPath(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject row = store.get("datePath", req.longv("id", -1));
            if (row == null || Json.lng(row, "accountId", -1) != req.accountId()) TripApi.fail("路线不存在");
            fill(row, req);
        }
        return listPaths(req);
    }

    private Object deletePath(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject row = store.get("datePath", req.longv("id", -1));
            if (row == null || Json.lng(row, "accountId", -1) != req.accountId()) TripApi.fail("路线不存在");
            store.remove("datePath", req.longv("id", -1));
        }
        return listPaths(req);
    }

    // ------------------------------------------------------------------ driver

    /** {startLocation,endLocation,startTime (ms),path}: publishes a route to be booked (status 7). */
    private Object driverPath(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonArray path = Geo.points(req.el("path"));
            if (path.size() == 0) TripApi.fail("路线为空");
            if (openOffer(store, me) != null) TripApi.fail("您已有预约行程");
            store.insert("dateOffer", Json.obj("driverId", me, "startLocation", req.str("startLocation"),
                    "endLocation", req.str("endLocation"), "startTime", req.longv("startTime", 0),
                    "path", path, "status", 7, "createTime", Json.now()));
            TripApi.refreshStatus(store, me);
            return null;
        }
    }

    /** The driver's appointment: 7 waiting, 6 booked (passenger), -1 passenger cancelled (once), 0 none. */
    private Object driverStatus(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject o = openOffer(store, me);
            if (o != null) {
                if (Json.lng(o, "status", 0) == 6) {
                    return Json.obj("status", "6", "passenger", datePassenger(store, o, Json.lng(o, "passengerId", -1)));
                }
                return Json.obj("status", "7");
            }
            JsonObject ended = store.first("dateOffer", x -> Json.lng(x, "driverId", -1) == me
                    && Json.lng(x, "status", 0) == 0 && "passenger".equals(Json.str(x, "cancelBy"))
                    && !x.has("seenDriver"));
            if (ended != null) {
                ended.addProperty("seenDriver", true);
                return Json.obj("status", "-1", "reason", Json.str(ended, "reason"));
            }
            return Json.obj("status", "0");
        }
    }

    private Object cancelPath(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject o = openOffer(store, req.accountId());
            if (o == null) TripApi.fail("没有可取消的预约");
            end(store, o, "driver", "车主取消了预约");
            return null;
        }
    }

    /** The driver sets off: the booking becomes a ride on the appointment's route (trip status 2). */
    private Object go(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject o = openOffer(store, me);
            if (o == null || Json.lng(o, "status", 0) != 6) TripApi.fail("还没有乘客预约");
            if (!TripApi.free(store, me)) TripApi.fail("您有未结束的行程");
            JsonObject r = TripApi.route(store, me);
            if (r == null) r = store.insert("driverRoute", Json.obj("driverId", me));
            r.add("path", Geo.points(o.get("path")));
            r.add("nearByPoints", TripApi.nearByPoints(store, Geo.points(o.get("path"))));
            o.addProperty("status", 2);
            TripApi.newTrip(store, me, Json.lng(o, "passengerId", -1), Json.dbl(o, "startX", 0),
                    Json.dbl(o, "startY", 0), Json.dbl(o, "endX", 0), Json.dbl(o, "endY", 0));
            return null;
        }
    }

    // ------------------------------------------------------------------ passenger

    /** {startX..endY,startTime}: waiting routes near both ends, within the time window. */
    private Object searchDrivers(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        double sx = num(req, "startX"), sy = num(req, "startY"), ex = num(req, "endX"), ey = num(req, "endY");
        long t = req.longv("startTime", 0);
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonObject o : store.find("dateOffer", x -> Json.lng(x, "status", 0) == 7)) {
                long d = Json.lng(o, "driverId", -1);
                if (d == me || Math.abs(Json.lng(o, "startTime", 0) - t) > TIME_WINDOW_MS) continue;
                if (!Geo.passes(Geo.points(o.get("path")), sx, sy, ex, ey, TripApi.MATCH_METRES)) continue;
                JsonObject a = store.get("account", d);
                if (a == null) continue;
                list.add(Json.obj("id", Json.str(o, "id"), "startTime", Json.lng(o, "startTime", 0),
                        "startLocation", Json.str(o, "startLocation", ""), "endLocation", Json.str(o, "endLocation", ""),
                        "gender", Json.lng(a, "gender", 0), "surname", Json.str(a, "surname", ""),
                        "photoUrl", Json.str(a, "photoUrl", ""), "phoneNumber", Json.str(a, "phoneNumber", "")));
            }
        }
        return Json.obj("list", list);
    }

    private static double num(CarpoolServer.Req req, String k) {
        Double d = req.num(k);
        return d == null ? 0 : d;
    }

    /** {phoneNumber}: the route of that driver's waiting appointment. */
    private Object pathInfo(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject a = AccountModule.byPhone(store, req.str("phoneNumber"));
            JsonObject o = a == null ? null : openOffer(store, Json.lng(a, "id", -1));
            if (o == null) TripApi.fail("该预约已失效");
            return Json.obj("path", Geo.points(o.get("path")));
        }
    }

    /** {phoneNumber,startX..endY,startTime}: books that driver's waiting appointment (status 6). */
    private Object choose(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject a = AccountModule.byPhone(store, req.str("phoneNumber"));
            JsonObject o = a == null ? null : openOffer(store, Json.lng(a, "id", -1));
            if (o == null || Json.lng(o, "status", 0) != 7) TripApi.fail("该预约已被其他乘客选择");
            if (Json.lng(o, "driverId", -1) == me) TripApi.fail("不能预约自己的行程");
            if (booking(store, me) != null) TripApi.fail("您已有预约行程");
            o.addProperty("status", 6);
            o.addProperty("passengerId", me);
            o.addProperty("startX", num(req, "startX"));
            o.addProperty("startY", num(req, "startY"));
            o.addProperty("endX", num(req, "endX"));
            o.addProperty("endY", num(req, "endY"));
            o.addProperty("startPassengerTime", req.longv("startTime", 0));
            TripApi.refreshStatus(store, me);
            TripApi.refreshStatus(store, Json.lng(o, "driverId", -1));
            return null;
        }
    }
}
