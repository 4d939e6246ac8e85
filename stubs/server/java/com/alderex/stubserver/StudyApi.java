/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Speech-scored courses: the speaking game's lines and the study records (one scored, recorded attempt each).
 */
public final class StudyApi {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private StudyApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.get("/course/course-game-data", request -> gameData(store, request));
        routes.post("/course/add-student-study-record", request -> addStudyRecord(store, request));
    }

    /** The lines of a course that the learner says in the game: its segments that have an answer. */
    private static JsonArray gameData(Store store, Request request) {
        JsonObject course = store.findById("courses", request.queryLong("course_id"));
        if (course == null) {
            throw new ApiError(404, "no such course");
        }
        JsonArray lines = new JsonArray();
        JsonElement segments = course.get("segments");
        if (segments != null && segments.isJsonArray()) {
            for (JsonElement segment : segments.getAsJsonArray()) {
                JsonElement answer = segment.getAsJsonObject().get("answer");
                if (answer != null && answer.isJsonPrimitive() && !answer.getAsString().trim().isEmpty()) {
                    lines.add(segment);
                }
            }
        }
        return lines;
    }

    /**
     * Stores the record sent as the "json" part, with the size of the recording sent as the "wavFile" part,
     * a server id and the server time; answers the stored record.
     */
    private static JsonObject addStudyRecord(Store store, Request request) {
        Map<String, byte[]> parts = multipart(request);
        byte[] json = parts.get("json");
        byte[] wav = parts.get("wavFile");
        if (json == null || wav == null) {
            throw new ApiError(400, "the parts json and wavFile are required");
        }
        JsonObject record;
        try {
            JsonElement parsed = JsonParser.parseString(new String(json, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) {
                throw new ApiError(400, "the json part is not a JSON object");
            }
            record = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(400, "the json part is not JSON");
        }
        record.remove("id");
        record.addProperty("wav_size", wav.length);
        record.addProperty("server_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return store.insert("study_records", record);
    }

    /** The parts of a multipart/form-data body by their form name. */
    private static Map<String, byte[]> multipart(Request request) {
        String contentType = request.header("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/") || !boundary.find()) {
            throw new ApiError(400, "the body is not multipart");
        }
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the split.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        Map<String, byte[]> parts = new HashMap<>();
        String[] pieces = body.split(Pattern.quote(delimiter), -1);
        // pieces[0] is the preamble; a piece starting with "--" follows the closing delimiter.
        for (int i = 1; i < pieces.length && !pieces[i].startsWith("--"); i++) {
            String piece = pieces[i];
            int headersEnd = piece.indexOf("\r\n\r\n");
            if (!piece.startsWith("\r\n") || headersEnd < 0 || !piece.endsWith("\r\n")) {
                throw new ApiError(400, "a malformed multipart part");
            }
            String headers = piece.substring(2, headersEnd);
            String content = piece.substring(headersEnd + 4, Math.max(headersEnd + 4, piece.length() - 2));
            Matcher name = null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                    name = NAME.matcher(header);
                }
            }
            if (name == null || !name.find()) {
                throw new ApiError(400, "a multipart part without a name");
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
