/*
 * Stand-in for the app's carpool server, which can't be had here: a driver's commute paths made of
 * fixed points (the pick-up points he passes, then the drop-off points), and publishing one as his
 * route for TripApi's matching.
 *
 * Table: fixedPath {accountId,tag,takeOnPoints [ids],takeOffPoints [ids]}.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FixedPathApi implements CarpoolServer.Module {
    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("v2/point/addpath", true, this::add);
        r.add("v2/point/modifypath", true, this::modify);
        r.add("v2/point/delpath", true, this::delete);
        r.add("v2/point/querypath", true, this::list);
        r.add("v2/point/querypathbyid", true, this::byId);
        r.add("v2/driver/driverpath", true, this::publish);
    }

    /** The fixed points named by a JSON array of ids, in its order (unknown ids are refused). */
    private static JsonArray points(Store store, JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject found = null;
            for (JsonObject p : TripApi.fixedPoints(store)) {
                if (id.getAsString().equals(Json.str(p, "id"))) found = p;
            }
            if (found == null) TripApi.fail("固定点不存在");
            out.add(TripApi.fixedJson(found));
        }
        return out;
    }

    private static JsonArray ids(JsonArray points) {
        JsonArray out = new JsonArray();
        for (JsonElement p : points) out.add(Json.str(p.getAsJsonObject(), "id"));
        return out;
    }

    private static JsonObject pathJson(Store store, JsonObject row) {
        return Json.obj("id", Json.str(row, "id"), "tag", Json.str(row, "tag", ""),
                "takeOnPointsList", points(store, row.get("takeOnPoints")),
                "takeOffPointsList", points(store, row.get("takeOffPoints")));
    }

    private static JsonObject own(Store store, CarpoolServer.Req req, String key) {
        JsonObject row = store.get("fixedPath", req.longv(key, -1));
        if (row == null || Json.lng(row, "accountId", -1) != req.accountId()) TripApi.fail("路线不存在");
        return row;
    }

    private static void fill(Store store, JsonObject row, CarpoolServer.Req req) {
        JsonArray on = points(store, req.el("takeOnPoints")), off = points(store, req.el("takeOffPoints"));
        if (on.size() == 0 || off.size() == 0) TripApi.fail("请选择上车点和下车点");
        row.addProperty("tag", req.str("tag"));
        row.add("takeOnPoints", ids(on));
        row.add("takeOffPoints", ids(off));
    }

    /** {tag,takeOnPoints,takeOffPoints}: answers the new path. */
    private Object add(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject row = Json.obj("accountId", req.accountId());
            fill(store, row, req);
            store.insert("fixedPath", row);
            return Json.obj("path", pathJson(store, row));
        }
    }

    /** {id,tag,takeOnPoints,takeOffPoints}: answers the changed path. */
    private Object modify(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject row = own(store, req, "id");
            fill(store, row, req);
            return Json.obj("path", pathJson(store, row));
        }
    }

    private Object delete(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            store.remove("fixedPath", Json.lng(own(store, req, "id"), "id", -1));
            return null;
        }
    }

    private Object list(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        JsonArray paths = new JsonArray();
        synchronized (store) {
            for (JsonObject row : store.find("fixedPath", o -> Json.lng(o, "accountId", -1) == me)) {
                paths.add(pathJson(store, row));
            }
        }
        return Json.obj("paths", paths);
    }

    /** {id}: any driver's path (a passenger's device looks up the one his driver published). */
    private Object byId(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonObject row = store.get("fixedPath", req.longv("id", -1));
            if (row == null) TripApi.fail("路线不存在");
            return Json.obj("path", pathJson(store, row));
        }
    }

    /**
     * {pathId,takeOnPoints,takeOffPoints}: publishes the route through the chosen pick-up points and
     * then the drop-off points; they are its near-by points.
     */
    private Object publish(CarpoolServer.Req req) {
        Store store = req.store();
        long me = req.accountId();
        synchronized (store) {
            JsonObject row = own(store, req, "pathId");
            JsonArray on = points(store, req.el("takeOnPoints")), off = points(store, req.el("takeOffPoints"));
            if (on.size() == 0) on = points(store, row.get("takeOnPoints"));
            if (off.size() == 0) off = points(store, row.get("takeOffPoints"));
            JsonArray path = new JsonArray(), near = new JsonArray();
            for (JsonArray part : new JsonArray[]{on, off}) {
                for (JsonElement p : part) {
                    JsonObject fp = p.getAsJsonObject();
                    path.add(Geo.pt(Json.dbl(fp, "x", 0), Json.dbl(fp, "y", 0)));
                    near.add(fp);
                }
            }
            JsonObject r = TripApi.route(store, me);
            if (r == null) r = store.insert("driverRoute", Json.obj("driverId", me));
            r.add("path", path);
            r.add("nearByPoints", near);
            r.addProperty("pathId", Json.str(row, "id"));
            r.addProperty("time", Json.now());
            return Json.obj("path", path, "nearByPoints", near);
        }
    }
}
