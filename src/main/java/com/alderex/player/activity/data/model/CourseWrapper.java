package com.alderex.player.activity.data.model;

import java.util.List;

/**
 * A page of courses as the course host returns it.
 */
public class CourseWrapper {
    private List<Course> courseList;

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }
}
