/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Speech-scored courses: the speaking game's lines and the study records (one scored, recorded attempt each).
 */
public final class StudyApi {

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
        Map<String, Request.Part> parts = request.multipart();
        Request.Part json = parts.get("json");
        Request.Part wav = parts.get("wavFile");
        if (json == null || wav == null) {
            throw new ApiError(400, "the parts json and wavFile are required");
        }
        JsonObject record = json.jsonObject();
        record.remove("id");
        record.addProperty("wav_size", wav.content.length);
        record.addProperty("server_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return store.insert("study_records", record);
    }
}
