/*
 * Stand-in for the app's carpool server, which can't be had here: the files its lists point at
 * (the car icon, ad, banner, car brand, goods and tree pictures, theme packages, the forest
 * pages). They are made here as plain pictures (coloured cards), zips and HTML pages, put in the
 * Store's files and served by the core at baseUrl()/files/<name>.
 */
package carpool.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Assets {
    private Assets() {
    }

    static String url(CarpoolServer.Req req, String name) {
        return req.baseUrl() + "/files/" + name;
    }

    /**
     * A PNG card of the given size and colour ("#rrggbb"): the colour with a lighter band across
     * its middle, written by hand (no AWT, which may lack fonts or a display here). The label is
     * kept only in the stored file's name.
     */
    static byte[] png(int w, int h, String color, String label) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int yy = 0; yy < h; yy++) {
            raw.write(0); // filter: none
            boolean band = yy > h / 3 && yy < h * 2 / 3;
            for (int xx = 0; xx < w; xx++) {
                raw.write(band ? (r + 255) / 2 : r);
                raw.write(band ? (g + 255) / 2 : g);
                raw.write(band ? (b + 255) / 2 : b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
                dz.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** Stores a PNG card under name once; returns its URL. */
    static String image(CarpoolServer.Req req, String name, int w, int h, String color, String label) {
        Store store = req.store();
        synchronized (store) {
            if (store.getFile(name) == null) store.putFile(name, png(w, h, color, label), "image/png");
        }
        return url(req, name);
    }

    /**
     * A seed picture named relative to the stand-in ("files/<name>", as the seed's ads, banners,
     * car brands and share picture are): stored as a plain card once; returns its URL. Any other
     * value is returned as it is.
     */
    static String seedImage(CarpoolServer.Req req, String path, int w, int h) {
        if (path == null || !path.startsWith("files/")) return path;
        String name = path.substring("files/".length());
        String[] colors = {"#36a4f6", "#4caf50", "#ffa700", "#e53935", "#8e24aa", "#00897b"};
        return image(req, name, w, h, colors[Math.floorMod(name.hashCode(), colors.length)], name);
    }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A theme's preview package, as ThemeChangeActivity unpacks it: page pictures whose names hold
     * "1" and "2", a background whose name holds "3", and theme_description.json with the title
     * colour at preview.color.name.
     */
    static String themePreview(CarpoolServer.Req req, String id, String name, String color) {
        String file = "theme_preview_" + id + ".zip";
        Store store = req.store();
        synchronized (store) {
            if (store.getFile(file) == null) {
                Map<String, byte[]> m = new LinkedHashMap<>();
                m.put("page_1.png", png(360, 640, color, name));
                m.put("page_2.png", png(360, 640, color, name));
                m.put("bg_3.png", png(360, 640, "#f2f2f2", ""));
                m.put("theme_description.json", ("{\"preview\":{\"color\":{\"name\":\"" + color + "\"}}}")
                        .getBytes(StandardCharsets.UTF_8));
                store.putFile(file, zip(m), "application/zip");
            }
        }
        return url(req, file);
    }

    /**
     * A theme's resource package, as PersonalActivity reads it: drawable-xxhdpi/home_page_bg.png
     * and home_page_tag.png, and theme.json with the nickname colour at homePage.color.name.
     */
    static String themeResources(CarpoolServer.Req req, String id, String color) {
        String file = "theme_res_" + id + ".zip";
        Store store = req.store();
        synchronized (store) {
            if (store.getFile(file) == null) {
                Map<String, byte[]> m = new LinkedHashMap<>();
                m.put("drawable-xxhdpi/home_page_bg.png", png(1080, 600, color, ""));
                m.put("drawable-xxhdpi/home_page_tag.png", png(120, 48, color, ""));
                m.put("theme.json", ("{\"homePage\":{\"color\":{\"name\":\"" + color + "\"}}}")
                        .getBytes(StandardCharsets.UTF_8));
                store.putFile(file, zip(m), "application/zip");
            }
        }
        return url(req, file);
    }

    /** Stores (or replaces) an HTML page; returns its URL. */
    static String page(CarpoolServer.Req req, String name, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        req.store().putFile(name, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        return url(req, name);
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
