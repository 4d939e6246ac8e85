/*
 * Part of the stand-in for the app's course host (api.course-host.example, NetworkModule's base, setting
 * app.course.url): see StubServer. The host's answers carry the list as the envelope's "data".
 */
package com.alderex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The course host's listing: its courses (kind "listing_courses": id, title, scene, cover, language,
 * popularity, vote_average, vote_count, release_date "yyyy-MM-dd") by popularity or rating a page at a
 * time, or the newest released ones with enough votes.
 */
public final class ListingApi {

    public static final String KIND = "listing_courses";
    public static final int PAGE_SIZE = 10;

    private ListingApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.get("/course/by-student", request -> popular(store, request));
        routes.get("/student/course-by-id", request -> ratedOrNewest(store, request));
    }

    /** One page of the courses, most popular first; student_id 0 stands for no student. */
    private static List<JsonObject> popular(Store store, Request request) {
        int studentId = request.queryInt("student_id");
        if (studentId != 0 && store.findById("students", studentId) == null) {
            throw new ApiError(404, "no such student");
        }
        List<JsonObject> courses = store.all(KIND);
        courses.sort(Comparator.comparingDouble((JsonObject c) -> -number(c, "popularity"))
                .thenComparingDouble(c -> number(c, "id")));
        return page(courses, request.queryInt("page"));
    }

    /**
     * With "id": that page of the courses, highest rated first. Otherwise the courses released on or
     * before release_date.lte with at least vote_count.gte votes, newest first.
     */
    private static List<JsonObject> ratedOrNewest(Store store, Request request) {
        List<JsonObject> courses = store.all(KIND);
        if (request.query("id") != null) {
            courses.sort(Comparator.comparingDouble((JsonObject c) -> -number(c, "vote_average"))
                    .thenComparingDouble(c -> number(c, "id")));
            return page(courses, request.queryInt("id"));
        }
        String lastDate = request.query("release_date.lte");
        if (lastDate == null || lastDate.isEmpty()) {
            throw new ApiError(400, "id or release_date.lte is required");
        }
        long minVotes = request.queryLong("vote_count.gte");
        List<JsonObject> newest = new ArrayList<>();
        for (JsonObject course : courses) {
            String released = text(course, "release_date");
            if (!released.isEmpty() && released.compareTo(lastDate) <= 0 && number(course, "vote_count") >= minVotes) {
                newest.add(course);
            }
        }
        newest.sort(Comparator.comparing((JsonObject c) -> text(c, "release_date")).reversed()
                .thenComparingDouble(c -> number(c, "id")));
        return newest;
    }

    /** Page n (from 1) of PAGE_SIZE courses; empty past the end. */
    private static List<JsonObject> page(List<JsonObject> courses, int page) {
        if (page < 1) {
            throw new ApiError(400, "page starts at 1");
        }
        int from = (int) Math.min((page - 1L) * PAGE_SIZE, courses.size());
        return new ArrayList<>(courses.subList(from, Math.min(from + PAGE_SIZE, courses.size())));
    }

    private static double number(JsonObject course, String field) {
        JsonElement value = course.get(field);
        return value == null || !value.isJsonPrimitive() ? 0 : value.getAsDouble();
    }

    private static String text(JsonObject course, String field) {
        JsonElement value = course.get(field);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }
}
