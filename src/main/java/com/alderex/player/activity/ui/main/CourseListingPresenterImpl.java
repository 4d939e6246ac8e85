package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;
import com.alderex.player.utils.EspressoIdlingResource;
import com.alderex.player.utils.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads courses page by page and keeps what has loaded so far for the view.
 */
public class CourseListingPresenterImpl implements CoursesListingPresenter {

        private CourseListingView view;
        private CourseListingInteractor courseInteractor;
        private List<Course> loadedCourses;
        private Disposable fetchSubscription;
        private Disposable courseSearchSubscription;
        /**
         * Pages start at 1; firstPage resets to this value.
         */
        private int currentPage = 1;
        /**
         * Guards against overlapping fetches; it is cleared in the success and failure callbacks,
         * and by firstPage, which drops the running fetch.
         */
        private boolean isLoading = false;

        CourseListingPresenterImpl(CourseListingInteractor courseListingInteractor) {
            loadedCourses = new ArrayList<>();
            this.courseInteractor = courseListingInteractor;
        }

        @Override
        public void setView(CourseListingView view) {
            this.view = view;
            // Attaching a view starts a fetch of the current page right away.
            displayCourses();
        }

        @Override
        public void firstPage() {
            currentPage = 1;
            // Cleared before fetching so page 1 replaces the list instead of being added to it. A
            // fetch still running is for the old order or page, so it is dropped for page 1.
            loadedCourses.clear();
            RxUtils.unsubscribe(fetchSubscription);
            isLoading = false;
            displayCourses();
        }

        private void displayCourses() {
            // A call made while a fetch is running is dropped, not queued.
            if (isLoading) {
                return;
            }
            isLoading = true;
            showLoading();
            // Marks the test idling resource busy while the fetch is running, until it ends or is
            // dropped.
            EspressoIdlingResource.increment();
            // Fetches off the main thread; the callbacks run on the main thread, where the view is
            // touched.
            fetchSubscription = courseInteractor.fetchCourses(currentPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(EspressoIdlingResource::decrement)
                    .subscribe(this::onCourseFetchSucces, this::onCourseFetchFailed);
        }

        private void onCourseFetchSucces(List<Course> courses) {
            // Pages are added to the list; a non-paged source replaces the whole list.
            if (courseInteractor.isPaginationSupported()) {
                loadedCourses.addAll(courses);
            } else {
                loadedCourses = new ArrayList<>(courses);
            }

            if (isViewAttached()) {
                view.showCourses(loadedCourses);
            }
            isLoading = false;
        }

        private void onCourseFetchFailed(Throwable e) {
            // Unlike the success path, this does not check that a view is attached.
            view.loadingFailed(e.getMessage());
            isLoading = false;
        }

        private void showLoading() {
            if (isViewAttached()) {
                view.loadingStarted();
            }
        }

        private boolean isViewAttached() {
            return view != null;
        }

        @Override
        public void nextPage() {
            if (isLoading) {
                return;
            }

            // currentPage advances only for paged sources, so favorites never go past page 1.
            if (this.courseInteractor.isPaginationSupported()) {
                currentPage++;
                displayCourses();
            }
        }

        @Override
        public void destory() {
            // The view is dropped before disposing, so results that still arrive are not shown.
            view = null;
            RxUtils.unsubscribe(fetchSubscription, courseSearchSubscription);
        }

        @Override
        public void searchCourse(String searchText) {
            // No search in this application
        }
}
