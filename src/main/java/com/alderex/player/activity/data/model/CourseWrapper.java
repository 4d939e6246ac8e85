package com.alderex.player.activity.data.model;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * A page of courses as the course host returns it: the list is the answer's "data" (Moshi).
 */
public class CourseWrapper {
    /**
     * Moshi maps the JSON key "data" onto this field. Renaming the field does not change the key,
     * and an answer without "data" leaves the list null.
     */
    @Json(name = "data")
    private List<Course> courseList;

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }
}
