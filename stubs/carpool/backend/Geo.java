/*
 * Stand-in for the app's carpool server, which can't be had here: point and route geometry for its
 * trip, appointment and nearby endpoints. Points are {"x": longitude, "y": latitude}, as the app
 * sends and reads them; distances are great-circle metres.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Geo {
    static final double EARTH_R = 6371000.0;

    private Geo() {
    }

    static JsonObject pt(double x, double y) {
        JsonObject o = new JsonObject();
        o.addProperty("x", x);
        o.addProperty("y", y);
        return o;
    }

    static double x(JsonObject p) {
        return Json.dbl(p, "x", Double.NaN);
    }

    static double y(JsonObject p) {
        return Json.dbl(p, "y", Double.NaN);
    }

    /** Great-circle distance in metres between (x1,y1) and (x2,y2), x = longitude, y = latitude. */
    static double dist(double x1, double y1, double x2, double y2) {
        double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
        double dla = la2 - la1, dlo = Math.toRadians(x2 - x1);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * EARTH_R * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double dist(JsonObject a, JsonObject b) {
        return dist(x(a), y(a), x(b), y(b));
    }

    /** Only the {x,y} objects of a JSON array of points. */
    static JsonArray points(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) {
            for (JsonElement p : e.getAsJsonArray()) {
                if (p.isJsonObject()) {
                    JsonObject o = p.getAsJsonObject();
                    double x = x(o), y = y(o);
                    if (!Double.isNaN(x) && !Double.isNaN(y)) out.add(pt(x, y));
                }
            }
        }
        return out;
    }

    /**
     * Where a point comes nearest to a route: {index of the segment start, distance in metres}.
     * Each segment is searched on its great circle by ternary search (segments are short), so a
     * point beside a long straight stretch is near even when far from both ends.
     */
    static double[] nearest(JsonArray path, double x, double y) {
        double best = Double.MAX_VALUE;
        int bestIdx = -1;
        for (int i = 0; i < path.size(); i++) {
            JsonObject a = path.get(i).getAsJsonObject();
            double d;
            if (i + 1 < path.size()) {
                JsonObject b = path.get(i + 1).getAsJsonObject();
                double lo = 0, hi = 1;
                for (int k = 0; k < 40; k++) {
                    double m1 = lo + (hi - lo) / 3, m2 = hi - (hi - lo) / 3;
                    if (segDist(a, b, m1, x, y) <= segDist(a, b, m2, x, y)) hi = m2; else lo = m1;
                }
                d = segDist(a, b, (lo + hi) / 2, x, y);
            } else {
                d = dist(x(a), y(a), x, y);
            }
            if (d < best) {
                best = d;
                bestIdx = i;
            }
        }
        return new double[]{bestIdx, best};
    }

    private static double segDist(JsonObject a, JsonObject b, double t, double x, double y) {
        double px = x(a) + (x(b) - x(a)) * t, py = y(a) + (y(b) - y(a)) * t;
        return dist(px, py, x, y);
    }

    /**
     * Whether a route passes within maxMetres of the start and, later along it, of the end.
     */
    static boolean passes(JsonArray path, double sx, double sy, double ex, double ey, double maxMetres) {
        if (path.size() == 0) return false;
        double[] s = nearest(path, sx, sy);
        double[] e = nearest(path, ex, ey);
        return s[1] <= maxMetres && e[1] <= maxMetres && s[0] <= e[0];
    }

    /** Length of a route in metres. */
    static double length(JsonArray path) {
        double d = 0;
        for (int i = 0; i + 1 < path.size(); i++) {
            d += dist(path.get(i).getAsJsonObject(), path.get(i + 1).getAsJsonObject());
        }
        return d;
    }

    /**
     * The grid cell the app files fixed points under (util/MapUtil.latLng2Index): the first 6
     * characters of the longitude text and the first 5 of the latitude text, dots removed.
     * 114.057868, 22.543099 gives "11405_2254".
     */
    static String index(double x, double y) {
        String lng = Double.toString(x), lat = Double.toString(y);
        if (lng.length() < 6 || lat.length() < 5) return "";
        return lng.substring(0, 6).replace(".", "") + "_" + lat.substring(0, 5).replace(".", "");
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
