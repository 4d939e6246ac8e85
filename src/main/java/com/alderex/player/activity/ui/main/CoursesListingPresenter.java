/*
 * Contract for a course-list presenter: view, paging, teardown and search.
 */
package com.alderex.player.activity.ui.main;

public interface CoursesListingPresenter {

    void setView(CourseListingView view);

    void firstPage();

    void nextPage();

    void destory();

    void searchCourse(String search);
}
