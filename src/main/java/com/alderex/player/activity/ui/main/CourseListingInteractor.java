/*
 * Source of course lists: paged fetches, a text search, and whether the current sort mode pages at
 * all.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;

import io.reactivex.Observable;

import java.util.List;

public interface CourseListingInteractor {

    boolean isPaginationSupported();

    Observable<List<Course>> fetchCourses(int page);

    Observable<List<Course>> searchCourse(String searchQuery);
}
