/*
 * Chooses the course source from the sort option in SortingOptionStore on every call. The popular,
 * highest-rated and newest lists come from CourseService as observables unwrapped from
 * CourseWrapper, and favourites come from the favourites interactor wrapped in Observable.just.
 * The presenter uses isPaginationSupported to decide whether a fetched page is appended or
 * replaces the list.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.CourseWrapper;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.CourseService;

import io.reactivex.Observable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CourseListingInteractorImpl implements CourseListingInteractor {

    /**
     * Minimum vote count sent with the newest-courses request.
     */
    private static final int NEWEST_MIN_VOTE_COUNT = 50;

    private CourseService courseService;
    private SortingOptionStore sortingOptionStore;
    private FavoritesInteractor favoritesInteractor;
    /**
     * Gives a zero-padded year-month-day string for the newest-courses request.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    CourseListingInteractorImpl(FavoritesInteractor favoritesInteractor, CourseService courseService,
                                SortingOptionStore storage) {
        this.favoritesInteractor = favoritesInteractor;
        this.courseService = courseService;
        this.sortingOptionStore = storage;
    }

    @Override
    public boolean isPaginationSupported() {
        // Favorites come from local storage as one whole list, and the newest courses come as one
        // list too, so only the popular and rated sorts page.
        int selectedOption = sortingOptionStore.getSelectedOption();
        return selectedOption != SortType.FAVORITES.getValue() && selectedOption != SortType.NEWEST.getValue();
    }

    @Override
    public Observable<List<Course>> fetchCourses(int page) {
        int selectedOption = sortingOptionStore.getSelectedOption();

        if (selectedOption == SortType.MOST_POPULAR.getValue()){
            Student student = UserManager.Instance().getLearner().getStudent();
            // With no student the popular request is sent with id 0 in place of a student id.
            if (student == null) {
                return courseService.popularCourses(0, page).map(CourseWrapper::getCourseList);
            }
            return courseService.popularCourses(student.getId(), page).map(CourseWrapper::getCourseList);
        }
        else if (selectedOption == SortType.HIGHEST_RATED.getValue()){
            return courseService.highestRatedCourses(page).map(CourseWrapper::getCourseList);
        }
        else if (selectedOption == SortType.NEWEST.getValue()){
            // fromDate is today in the device's default time zone, computed when fetchCourses is
            // called rather than on subscription; page is not used, matching isPaginationSupported
            // returning false for this sort.
            Calendar calendar = Calendar.getInstance();
            String fromDate = dateFormat.format(calendar.getTime());
            return courseService.newestCourses(fromDate, NEWEST_MIN_VOTE_COUNT).map(CourseWrapper::getCourseList);
        }
        else {
            // Favourites are read synchronously when fetchCourses is called and emitted as one
            // list; page is ignored, and any option value matching none of the three sorts also
            // ends up here.
            return Observable.just(favoritesInteractor.getFavorites());
        }
    }

    @Override
    public Observable<List<Course>> searchCourse(String searchQuery) {
        return null;
    }
}
