/*
 * Screen callbacks for a course list: loading started or failed, courses to display, and course
 * clicks.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;

import java.util.List;

public interface CourseListingView {

    void loadingFailed(String message);

    void loadingStarted();

    void showCourses(List<Course> courseList);

    void onCourseClicked(Course course);
}
