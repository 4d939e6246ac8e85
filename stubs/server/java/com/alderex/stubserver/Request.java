/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call as a handler sees it: query parameters, the body (raw and, when it is JSON, parsed whatever the
 * content type says), the headers and the id of the logged-in user.
 */
public class Request {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** One part of a multipart/form-data body: its file name (null when none) and its bytes. */
    public static class Part {
        public final String filename;
        public final byte[] content;

        Part(String filename, byte[] content) {
            this.filename = filename;
            this.content = content;
        }

        /** The part's content as a JSON object; HTTP 400 when it is not one. */
        public JsonObject jsonObject() {
            try {
                JsonElement parsed = JsonParser.parseString(new String(content, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (JsonParseException e) {
                // reported below
            }
            throw new ApiError(400, "the json part is not a JSON object");
        }
    }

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

    /** The parts of a multipart/form-data body by their form name; HTTP 400 when the body is not one. */
    public Map<String, Part> multipart() {
        String contentType = header("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/") || !boundary.find()) {
            throw new ApiError(400, "the body is not multipart");
        }
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        Map<String, Part> parts = new HashMap<>();
        String[] pieces = text.split(Pattern.quote(delimiter), -1);
        // pieces[0] is the preamble; a piece starting with "--" follows the closing delimiter.
        for (int i = 1; i < pieces.length && !pieces[i].startsWith("--"); i++) {
            String piece = pieces[i];
            int headersEnd = piece.indexOf("\r\n\r\n");
            if (!piece.startsWith("\r\n") || headersEnd < 0 || !piece.endsWith("\r\n")) {
                throw new ApiError(400, "a malformed multipart part");
            }
            String content = piece.substring(headersEnd + 4, Math.max(headersEnd + 4, piece.length() - 2));
            String disposition = null;
            for (String header : piece.substring(2, headersEnd).split("\r\n")) {
                if (header.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                    disposition = header;
                }
            }
            Matcher name = NAME.matcher(disposition == null ? "" : disposition);
            if (!name.find()) {
                throw new ApiError(400, "a multipart part without a name");
            }
            Matcher filename = FILENAME.matcher(disposition);
            parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null,
                    content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }
}
