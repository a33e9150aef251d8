/*
 * Stand-in for the app's carpool server, which can't be had here: a driver's common routes (the
 * tracks he recorded and uploaded, each with the fixed pick-up points near it) and the map icons.
 *
 * Table: commonPath {accountId,tag,startLocation,endLocation,status (1 commute tag, 0 other),
 * points [{x,y}], nearByPoints [fixed points], createTime}.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class RouteApi implements CarpoolServer.Module {
    @Override
    public void register(CarpoolServer.Routes r) {
        r.add("userinfo/getcommonpaths", true, this::list);
        r.add("userinfo/addcommonpath", true, this::add);
        r.add("userinfo/delcommonpath", true, this::delete);
        r.add("info/geticons", true, this::icons);
    }

    private Object list(CarpoolServer.Req req) {
        long me = req.accountId();
        JsonArray paths = new JsonArray();
        for (JsonObject p : req.store().find("commonPath", o -> Json.lng(o, "accountId", -1) == me)) {
            paths.add(Json.obj("id", Json.str(p, "id"), "tag", Json.str(p, "tag", ""),
                    "startLocation", Json.str(p, "startLocation", ""), "endLocation", Json.str(p, "endLocation", ""),
                    "points", p.get("points"), "nearByPoints", p.get("nearByPoints")));
        }
        return Json.obj("paths", paths);
    }

    /** {tag,startLocation,endLocation,status,points}: stores a recorded track; answers its pathId. */
    private Object add(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            JsonArray points = Geo.points(req.el("points"));
            if (points.size() < 2) TripApi.fail("路线点太少，不能提交");
            JsonObject row = store.insert("commonPath", Json.obj("accountId", req.accountId(),
                    "tag", req.str("tag"), "startLocation", req.str("startLocation"),
                    "endLocation", req.str("endLocation"), "status", req.intv("status", 0),
                    "points", points, "nearByPoints", TripApi.nearByPoints(store, points),
                    "distance", Math.round(Geo.length(points)), "createTime", Json.now()));
            return Json.obj("pathId", Json.str(row, "id"));
        }
    }

    /** {pathId} */
    private Object delete(CarpoolServer.Req req) {
        Store store = req.store();
        synchronized (store) {
            long id = req.longv("pathId", -1);
            JsonObject row = store.get("commonPath", id);
            if (row == null || Json.lng(row, "accountId", -1) != req.accountId()) TripApi.fail("路线不存在");
            store.remove("commonPath", id);
            return null;
        }
    }

    /** The car marker drawn for drivers on the map. */
    private Object icons(CarpoolServer.Req req) {
        return Json.obj("icons", Json.obj("CAR", Assets.image(req, "icon_car.png", 64, 64, "#36a4f6", "车")));
    }
}
