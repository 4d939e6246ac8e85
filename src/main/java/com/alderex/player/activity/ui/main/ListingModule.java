/*
 * Supplies the course listing objects: an interactor built from favorites, the course service and
 * the sort store, and a presenter built on that interactor. Neither method has a scope annotation,
 * so Dagger calls them anew for each request.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.service.CourseService;

import dagger.Module;
import dagger.Provides;

@Module
public class ListingModule {
    @Provides
    CourseListingInteractor provideCourseListingInteractor(FavoritesInteractor favoritesInteractor,
                                                           CourseService courseService,
                                                           SortingOptionStore sortingOptionStore) {

        return new CourseListingInteractorImpl(favoritesInteractor, courseService, sortingOptionStore);

    }

    @Provides
    CoursesListingPresenter provideCourseListingPresenter(CourseListingInteractor courseListingInteractor) {
        return new CourseListingPresenterImpl(courseListingInteractor);
    }
}
