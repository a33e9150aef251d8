/*
 * Stand-in for the app's carpool server, which can't be had here: its in-memory store. Tables of
 * JsonObject rows, an id sequence per name, uploaded files, and the seed data read from one file
 * (system property carpool.seed, default stubs/carpool/backend/seed.json under the working dir).
 * Every method is synchronized on the Store; change live rows inside synchronized (store) { ... }.
 */
package carpool.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    public static final class StoredFile {
        public final byte[] bytes;
        public final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final Map<String, LinkedHashMap<Long, JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final JsonObject seed;

    public Store(JsonObject seed) {
        this.seed = seed == null ? new JsonObject() : seed;
    }

    public static Store load() throws IOException {
        Path p = Paths.get(System.getProperty("carpool.seed", "stubs/carpool/backend/seed.json"));
        if (!Files.exists(p)) {
            return new Store(new JsonObject());
        }
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    private LinkedHashMap<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized long nextId(String seq) {
        long id = sequences.getOrDefault(seq, 0L) + 1;
        sequences.put(seq, id);
        return id;
    }

    /** Adds the row, giving it an "id" from the table's sequence when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        long id;
        if (row.has("id") && !row.get("id").isJsonNull()) {
            id = row.get("id").getAsLong();
            if (id > sequences.getOrDefault(table, 0L)) sequences.put(table, id);
        } else {
            id = nextId(table);
            row.addProperty("id", id);
        }
        table(table).put(id, row);
        return row;
    }

    public synchronized JsonObject get(String table, long id) {
        return table(table).get(id);
    }

    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) {
            if (p.test(o)) out.add(o);
        }
        return out;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table).values()) {
            if (p.test(o)) return o;
        }
        return null;
    }

    public synchronized JsonObject remove(String table, long id) {
        return table(table).remove(id);
    }

    public synchronized int removeIf(String table, Predicate<JsonObject> p) {
        int before = table(table).size();
        table(table).values().removeIf(p);
        return before - table(table).size();
    }

    /** A deep copy of seed.json's top-level key, or null. */
    public synchronized JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null ? null : e.deepCopy();
    }

    public synchronized JsonArray seedArray(String key) {
        JsonElement e = seed(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public synchronized void putFile(String name, byte[] bytes, String contentType) {
        files.put(name, new StoredFile(bytes, contentType));
    }

    public synchronized StoredFile getFile(String name) {
        return files.get(name);
    }

    public synchronized void removeFile(String name) {
        files.remove(name);
    }

    /** The account row ("account" table) whose "token" equals the given one, or null. */
    public synchronized JsonObject accountByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject a : table("account").values()) {
            if (token.equals(Json.str(a, "token"))) return a;
        }
        return null;
    }
}
