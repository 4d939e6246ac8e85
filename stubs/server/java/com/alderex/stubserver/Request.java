/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.Map;

/**
 * One call as a handler sees it: query parameters, the body (raw and, when it is JSON, parsed whatever the
 * content type says), the headers and the id of the logged-in user.
 */
public class Request {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final byte[] body;
    /** The body parsed as JSON, or null when it is empty or not JSON. */
    public final JsonElement json;
    public final Headers headers;
    /** The user whose access token came with the call, or null (whitelisted paths only). */
    public final Long userId;

    public Request(String method, String path, Map<String, String> query, byte[] body, JsonElement json,
                   Headers headers, Long userId) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.json = json;
        this.headers = headers;
        this.userId = userId;
    }

    /** A query parameter, or null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    /** A numeric query parameter; HTTP 400 when it is missing or not a number. */
    public long queryLong(String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, name + " is required");
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " is not a number");
        }
    }

    public int queryInt(String name) {
        long value = queryLong(name);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new ApiError(400, name + " is out of range");
        }
        return (int) value;
    }

    /** The body as a JSON object; HTTP 400 when it is not one. */
    public JsonObject jsonObject() {
        if (json == null || !json.isJsonObject()) {
            throw new ApiError(400, "the body is not a JSON object");
        }
        return json.getAsJsonObject();
    }

    /** A string or number member of the JSON body, or "" when absent or null; HTTP 400 for an object or array. */
    public String jsonString(String name) {
        JsonElement value = jsonObject().get(name);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (!value.isJsonPrimitive()) {
            throw new ApiError(400, name + " is not a string");
        }
        return value.getAsString();
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }
}
