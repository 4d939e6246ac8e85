/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reports, friends and messages. The reports answer from the study records the speech-scored courses
 * uploaded (kind "study_records", StudentStudyRecord keys), the friends from the follows (kind "focus",
 * UserFocus keys), the message types from kind "message_types".
 */
public final class ReportApi {

    private static final DateTimeFormatter DAY_AND_MONTH = DateTimeFormatter.ofPattern("MM-dd", Locale.US);

    private ReportApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.get("/student/report", request -> report(store, request));
        routes.get("/student/learn-time", request -> learnTime(store, request));
        routes.post("/course/study-record", request -> studyRecord(store, request));
        routes.get("/user/friends", request -> friends(store, request));
        routes.get("/user/focus-by-phone", request -> focusByPhone(store, request));
        routes.get("/v3/message/type", request -> store.all("message_types"));
    }

    /**
     * One row per test the student took between start and end (yyyy-MM-dd, both included): the course
     * title, the learn method in lower case, the average score and the day.
     */
    private static List<JsonObject> report(Store store, Request request) {
        LocalDate start = date(request, "start");
        LocalDate end = date(request, "end");
        Map<Long, List<JsonObject>> tests = new LinkedHashMap<>();
        for (JsonObject record : store.where("study_records", "student_id", request.queryLong("sid"))) {
            LocalDate day = LocalDate.parse(string(record, "begin_at").substring(0, 10));
            if (!day.isBefore(start) && !day.isAfter(end)) {
                tests.computeIfAbsent(record.get("test_id").getAsLong(), id -> new ArrayList<>()).add(record);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Long, List<JsonObject>> test : tests.entrySet()) {
            JsonObject first = test.getValue().get(0);
            JsonObject course = store.findById("courses", first.get("course_id").getAsLong());
            JsonObject row = new JsonObject();
            row.addProperty("test_id", test.getKey());
            row.addProperty("title", course != null ? string(course, "title") : string(first, "scene"));
            row.addProperty("learn", string(first, "learn").toLowerCase(Locale.ROOT));
            row.addProperty("score", averageScore(test.getValue()));
            row.addProperty("dayAndMonth", LocalDate.parse(string(first, "begin_at").substring(0, 10))
                    .format(DAY_AND_MONTH));
            rows.add(row);
        }
        return rows;
    }

    /** How many tests the student took with each learn method (lower case); practise, game and test always. */
    private static Map<String, Integer> learnTime(Store store, Request request) {
        Map<String, List<Long>> tests = new HashMap<>();
        for (JsonObject record : store.where("study_records", "student_id", request.queryLong("id"))) {
            List<Long> ids = tests.computeIfAbsent(string(record, "learn").toLowerCase(Locale.ROOT),
                    learn -> new ArrayList<>());
            long testId = record.get("test_id").getAsLong();
            if (!ids.contains(testId)) {
                ids.add(testId);
            }
        }
        Map<String, Integer> counts = new HashMap<>();
        counts.put("practise", 0);
        counts.put("game", 0);
        counts.put("test", 0);
        for (Map.Entry<String, List<Long>> learn : tests.entrySet()) {
            counts.put(learn.getKey(), learn.getValue().size());
        }
        return counts;
    }

    /**
     * The records of one test: score, script, scene and, when the answer missed words of the script,
     * those words (wrong_words is left out when none were missed).
     */
    private static List<JsonObject> studyRecord(Store store, Request request) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject stored : store.where("study_records", "test_id", request.queryLong("test_id"))) {
            JsonObject record = new JsonObject();
            record.addProperty("score", stored.get("score").getAsFloat());
            record.addProperty("script", string(stored, "script"));
            record.addProperty("scene", string(stored, "scene"));
            JsonArray wrongWords = missedWords(string(stored, "script"), string(stored, "answer"));
            if (wrongWords.size() > 0) {
                record.add("wrong_words", wrongWords);
            }
            records.add(record);
        }
        return records;
    }

    /** The users that user_id follows, in the order followed. */
    private static List<JsonObject> friends(Store store, Request request) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject focus : store.where("focus", "user_id", request.queryLong("user_id"))) {
            JsonObject user = store.findById("users", focus.get("focus_user_id").getAsLong());
            if (VideoApi.following(focus) && user != null) {
                users.add(AuthApi.userView(user));
            }
        }
        return users;
    }

    /**
     * Whether user_id follows the user with that phone: the follow, or one with is_focus 0 when there is
     * none; 404 when no user has that phone.
     */
    private static JsonObject focusByPhone(Store store, Request request) {
        long userId = request.queryLong("user_id");
        String phone = digits(request.query("phone"));
        for (JsonObject user : store.all("users")) {
            if (samePhone(phone, digits(string(user, "phone")))) {
                long focusUserId = user.get("id").getAsLong();
                for (JsonObject focus : store.where("focus", "user_id", userId)) {
                    if (focus.get("focus_user_id").getAsLong() == focusUserId && VideoApi.following(focus)) {
                        return focus;
                    }
                }
                JsonObject none = new JsonObject();
                none.addProperty("user_id", userId);
                none.addProperty("focus_user_id", focusUserId);
                none.addProperty("status", 0);
                none.addProperty("is_focus", 0);
                return none;
            }
        }
        throw new ApiError(404, "no user has this phone");
    }

    /** Numbers match when equal, or when one ends with the other, as a number without its country code. */
    private static boolean samePhone(String a, String b) {
        return Math.min(a.length(), b.length()) >= 7 && (a.endsWith(b) || b.endsWith(a));
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** The words of the script, in lower case without punctuation, that the answer does not have. */
    private static JsonArray missedWords(String script, String answer) {
        List<String> said = new ArrayList<>(words(answer));
        JsonArray missed = new JsonArray();
        for (String word : words(script)) {
            if (!said.remove(word)) {
                missed.add(word);
            }
        }
        return missed;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).replaceAll("[\\p{Punct}，。？！]", "").split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static float averageScore(List<JsonObject> records) {
        float total = 0;
        for (JsonObject record : records) {
            total += record.get("score").getAsFloat();
        }
        return total / records.size();
    }

    private static LocalDate date(Request request, String name) {
        try {
            return LocalDate.parse(String.valueOf(request.query(name)));
        } catch (DateTimeParseException e) {
            throw new ApiError(400, name + " is not a date (yyyy-MM-dd)");
        }
    }

    /** A string member, or "" when absent or null. */
    private static String string(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
