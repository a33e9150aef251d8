// Stand-in for AMap's search SDK, which can't be had here (its search runs on AMap's servers).
// The places that the stand-in searches: one line per POI in a small text file,
// "id|name|address|lat|lon|citycode", read from the path in system property amap.pois
// (default stubs/com/amap/api/services/core/pois.txt under the working directory).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiData {
    public static final String DEFAULT_FILE = "stubs/com/amap/api/services/core/pois.txt";
    /** Where the device is when no position is set: Shenzhen's Civic Center. */
    public static final double DEFAULT_LAT = 22.543099;
    public static final double DEFAULT_LON = 114.057868;

    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final double lat;
        public final double lon;
        public final String cityCode;

        Place(String id, String name, String address, double lat, double lon, String cityCode) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lon = lon;
            this.cityCode = cityCode;
        }

        public PoiItem toPoiItem() {
            return new PoiItem(id, new LatLonPoint(lat, lon), name, address);
        }
    }

    private static String loadedFrom;
    private static List<Place> places = Collections.emptyList();

    private PoiData() {
    }

    /** All places of the file named by amap.pois (read again when the setting changes). */
    public static synchronized List<Place> all() {
        String file = System.getProperty("amap.pois", DEFAULT_FILE);
        if (!file.equals(loadedFrom)) {
            List<Place> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    if (f.length < 6) {
                        continue;
                    }
                    read.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(),
                            Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()), f[5].trim()));
                }
            } catch (IOException | NumberFormatException e) {
                android.util.Log.w("PoiData", "can't read POI file " + file + ": " + e);
            }
            places = Collections.unmodifiableList(read);
            loadedFrom = file;
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The places sorted by distance from the point, nearest first. */
    public static List<Place> nearest(final double lat, final double lon) {
        List<Place> sorted = new ArrayList<>(all());
        Collections.sort(sorted, (a, b) -> Double.compare(distance(lat, lon, a.lat, a.lon),
                distance(lat, lon, b.lat, b.lon)));
        return sorted;
    }
}
