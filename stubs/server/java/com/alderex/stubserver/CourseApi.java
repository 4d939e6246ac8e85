/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Courses: a student's courses, a course by scene, the scenes, and the segments of a course.
 * A stored course holds "student_ids" (the students who have it) and "segments"; the app sees a course
 * without them, and segments only through the script paths.
 */
public final class CourseApi {

    /** Segment isLast codes of the right-answer and wrong-answer clips (VideoIsLastType RIGHT, WRONG). */
    private static final int RIGHT_CLIP = 8;
    private static final int WRONG_CLIP = 9;

    private CourseApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.get("/course/by-id", request -> coursesOfStudent(store, request.queryLong("id")));
        routes.get("/course/find-by-scene", request -> findByScene(store, request));
        routes.get("/course/scene", request -> store.all("scenes"));
        routes.get("/course/get-course-slow-script", request -> slowScript(store, request));
        routes.get("/course/course-sequence-script", request ->
                segments(course(store, request.queryLong("course_id"), request.queryInt("version")), false));
    }

    /** A course as the app sees it: the stored course less its students and segments. */
    public static JsonObject courseView(JsonObject course) {
        JsonObject view = course.deepCopy();
        view.remove("student_ids");
        view.remove("segments");
        return view;
    }

    private static List<JsonObject> coursesOfStudent(Store store, long studentId) {
        if (store.findById("students", studentId) == null) {
            throw new ApiError(404, "no such student");
        }
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject course : store.all("courses")) {
            JsonArray students = course.getAsJsonArray("student_ids");
            if (students != null && students.contains(new JsonPrimitive(studentId))) {
                courses.add(courseView(course));
            }
        }
        return courses;
    }

    private static JsonObject findByScene(Store store, Request request) {
        String scene = request.query("scene");
        if (scene == null || scene.isEmpty()) {
            throw new ApiError(400, "scene is required");
        }
        JsonObject course = store.find("courses", "scene", scene);
        if (course == null) {
            throw new ApiError(404, "no course for this scene");
        }
        return courseView(course);
    }

    /** The follow-along script: the course's lines without the right and wrong answer clips. */
    private static List<JsonObject> slowScript(Store store, Request request) {
        return segments(course(store, request.queryLong("id"), request.queryInt("version")), true);
    }

    /** The course of that id, which must be of that script version. */
    private static JsonObject course(Store store, long id, int version) {
        JsonObject course = store.findById("courses", id);
        if (course == null) {
            throw new ApiError(404, "no such course");
        }
        if (!course.has("version") || course.get("version").getAsInt() != version) {
            throw new ApiError(404, "no script of version " + version + " for this course");
        }
        return course;
    }

    /** The segments of a course ordered by sequence, optionally without the answer clips. */
    private static List<JsonObject> segments(JsonObject course, boolean linesOnly) {
        List<JsonObject> segments = new ArrayList<>();
        JsonArray stored = course.getAsJsonArray("segments");
        if (stored != null) {
            for (JsonElement item : stored) {
                JsonObject segment = item.getAsJsonObject();
                int isLast = segment.has("isLast") ? segment.get("isLast").getAsInt() : 0;
                if (!linesOnly || (isLast != RIGHT_CLIP && isLast != WRONG_CLIP)) {
                    segments.add(segment);
                }
            }
        }
        segments.sort(Comparator.comparingInt(segment -> segment.get("sequence").getAsInt()));
        return segments;
    }
}
