/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's in-memory data: one list of JSON objects per kind ("users", "students", ...), seeded from
 * seed.json on the class path (a JSON object of arrays, one per kind), and the issued access tokens.
 * Every object has a numeric "id". Methods are synchronized and hand out copies, so callers change the
 * data only through insert, update and remove. In seed strings, "{base}" stands for the server's base URL.
 */
public class Store {

    public static final String SEED_RESOURCE = "/seed.json";
    private static final long DEFAULT_TOKEN_TTL_MS = 30 * 60 * 1000L;

    private final String baseUrl;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Access token to its session. */
    private final Map<String, Session> sessions = new HashMap<>();

    private static class Session {
        final long userId;
        final long expiresAt;

        Session(long userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject seed = readSeed();
        for (Map.Entry<String, JsonElement> kind : seed.entrySet()) {
            List<JsonObject> rows = table(kind.getKey());
            for (JsonElement row : kind.getValue().getAsJsonArray()) {
                rows.add(withBase(row).getAsJsonObject());
            }
        }
    }

    private static JsonObject readSeed() {
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            throw new IllegalStateException(SEED_RESOURCE + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED_RESOURCE, e);
        }
    }

    /** A copy of a seed value with "{base}" in its strings replaced by the base URL. */
    private JsonElement withBase(JsonElement value) {
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> member : value.getAsJsonObject().entrySet()) {
                copy.add(member.getKey(), withBase(member.getValue()));
            }
            return copy;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(withBase(item));
            }
            return copy;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(value.getAsString().replace("{base}", baseUrl));
        }
        return value;
    }

    /** The server's base URL, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return baseUrl;
    }

    private List<JsonObject> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static boolean matches(JsonObject row, String field, Object value) {
        JsonElement actual = row.get(field);
        if (actual == null || !actual.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive wanted;
        if (value instanceof JsonPrimitive) {
            wanted = (JsonPrimitive) value;
        } else if (value instanceof Number) {
            wanted = new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            wanted = new JsonPrimitive((Boolean) value);
        } else {
            wanted = new JsonPrimitive(String.valueOf(value));
        }
        return actual.getAsJsonPrimitive().equals(wanted);
    }

    private JsonObject live(String kind, long id) {
        for (JsonObject row : table(kind)) {
            if (matches(row, "id", id)) {
                return row;
            }
        }
        return null;
    }

    /** Copies of every object of a kind, in insertion order; empty for an unknown kind. */
    public synchronized List<JsonObject> all(String kind) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : table(kind)) {
            result.add(row.deepCopy());
        }
        return result;
    }

    /** Copies of the objects of a kind whose field equals value (a number, string, boolean or JsonPrimitive). */
    public synchronized List<JsonObject> where(String kind, String field, Object value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : table(kind)) {
            if (matches(row, field, value)) {
                result.add(row.deepCopy());
            }
        }
        return result;
    }

    /** A copy of the first object of a kind whose field equals value, or null. */
    public synchronized JsonObject find(String kind, String field, Object value) {
        for (JsonObject row : table(kind)) {
            if (matches(row, field, value)) {
                return row.deepCopy();
            }
        }
        return null;
    }

    public JsonObject findById(String kind, long id) {
        return find(kind, "id", id);
    }

    /** Stores a copy of item, giving it the next free id when it has none; returns the stored copy. */
    public synchronized JsonObject insert(String kind, JsonObject item) {
        JsonObject row = item.deepCopy();
        List<JsonObject> rows = table(kind);
        if (!row.has("id") || row.get("id").isJsonNull()) {
            long next = 1;
            for (JsonObject existing : rows) {
                JsonElement id = existing.get("id");
                if (id != null && id.isJsonPrimitive()) {
                    next = Math.max(next, id.getAsLong() + 1);
                }
            }
            row.addProperty("id", next);
        }
        rows.add(row);
        return row.deepCopy();
    }

    /** Sets the given fields on the object with that id; returns a copy of it, or null when there is none. */
    public synchronized JsonObject update(String kind, long id, JsonObject fields) {
        JsonObject row = live(kind, id);
        if (row == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("id")) {
                row.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return row.deepCopy();
    }

    /** Removes the object with that id; false when there is none. */
    public synchronized boolean remove(String kind, long id) {
        Iterator<JsonObject> rows = table(kind).iterator();
        while (rows.hasNext()) {
            if (matches(rows.next(), "id", id)) {
                rows.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Issues a new access token for a user, valid for the system property stub.tokenTtlMs (default 30 minutes),
     * and records it as the user's "access_token"; gives the user an "auth_key" when it has none.
     */
    public synchronized String issueToken(long userId) {
        JsonObject user = live("users", userId);
        if (user == null) {
            throw new ApiError(404, "no such user");
        }
        String token = randomKey();
        long ttl = Long.getLong("stub.tokenTtlMs", DEFAULT_TOKEN_TTL_MS);
        sessions.put(token, new Session(userId, System.currentTimeMillis() + ttl));
        user.addProperty("access_token", token);
        if (!user.has("auth_key") || user.get("auth_key").isJsonNull()) {
            user.addProperty("auth_key", randomKey());
        }
        return token;
    }

    /** The user id of a valid access token, or null when the token is unknown or has expired. */
    public synchronized Long userIdOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (System.currentTimeMillis() >= session.expiresAt) {
            sessions.remove(token);
            return null;
        }
        return session.userId;
    }

    /** Ends every issued access token now (auth keys stay valid for refresh). */
    public synchronized void expireTokens() {
        sessions.clear();
    }

    private static String randomKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
