// Stand-in for the app's server (RequestApi.apiUrl): the data it keeps. Seeded from seed.json
// (a teacher account with its password, classes with students, levels, the H5 pages and the
// upload keys); everything the app changes is kept in memory for the life of the server.
package com.ixnolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Tables of the seed (teachers, classes, levels, ...) as JSON, the sessions and the uploaded
 * files. Callers lock on this object while they read or change it.
 */
public class ServerState {

    /** System property naming the seed file; without it stubs/com/ixnolia/server/seed.json. */
    public static final String SEED_PROPERTY = "ixnolia.server.seed";

    private final JsonObject data;
    /** access token -> teacher_id */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** object key -> content of an uploaded file */
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ServerState(JsonObject seed) {
        this.data = seed;
    }

    /**
     * Reads the seed: the file named by -Dixnolia.server.seed, else stubs/com/ixnolia/server/seed.json
     * under the working directory, else seed.json beside this class on the class path.
     */
    public static ServerState load() {
        try {
            String name = System.getProperty(SEED_PROPERTY);
            Path path = Paths.get(name != null ? name : "stubs/com/ixnolia/server/seed.json");
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    return new ServerState(new JsonParser().parse(reader).getAsJsonObject());
                }
            }
            InputStream in = ServerState.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IllegalStateException("seed not found: " + path.toAbsolutePath());
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new ServerState(new JsonParser().parse(reader).getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A top-level object of the seed, e.g. "qiniu" or "h5"; an empty one when absent. */
    public synchronized JsonObject object(String name) {
        JsonElement element = data.get(name);
        if (element == null || !element.isJsonObject()) {
            JsonObject object = new JsonObject();
            data.add(name, object);
            return object;
        }
        return element.getAsJsonObject();
    }

    /** A table (top-level array) of the seed, e.g. "teachers" or "classes"; created when absent. */
    public synchronized JsonArray table(String name) {
        JsonElement element = data.get(name);
        if (element == null || !element.isJsonArray()) {
            JsonArray array = new JsonArray();
            data.add(name, array);
            return array;
        }
        return element.getAsJsonArray();
    }

    /** The row of a table whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            JsonElement v = row.get(field);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** The next free id of a table's id field. */
    public synchronized int nextId(String table, String field) {
        int max = 0;
        for (JsonElement element : table(table)) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull()) {
                max = Math.max(max, v.getAsInt());
            }
        }
        return max + 1;
    }

    /** Starts a session for the teacher and returns its new access token. */
    public synchronized String openSession(int teacherId) {
        String token = randomHex(16);
        sessions.put(token, teacherId);
        return token;
    }

    public synchronized void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** The teacher an access token belongs to, or null for an unknown or closed one. */
    public synchronized JsonObject teacherOf(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : find("teachers", "teacher_id", String.valueOf(id));
    }

    public synchronized boolean hasFile(String key) {
        return files.containsKey(key);
    }

    public synchronized void putFile(String key, byte[] content) {
        files.put(key, content);
    }

    /** Content of an uploaded file, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
