/*
 * Dagger factory that builds a course listing interactor through ListingModule. Each get() pulls a
 * favorites interactor, course service and sorting store from their providers, passes them to the
 * module method and rejects a null result. create() wraps the constructor, and the static proxy
 * calls the module directly with arguments the caller has already built.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.service.CourseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A factory that creates a {@link CourseListingInteractor}.
 */
public final class ListingModule_ProvideCourseListingInteractorFactory implements Factory<CourseListingInteractor> {
  private final ListingModule module;

  private final Provider<FavoritesInteractor> favoritesInteractorProvider;

  private final Provider<CourseService> courseServiceProvider;

  private final Provider<SortingOptionStore> sortingOptionStoreProvider;

  public ListingModule_ProvideCourseListingInteractorFactory(
      ListingModule module,
      Provider<FavoritesInteractor> favoritesInteractorProvider,
      Provider<CourseService> courseServiceProvider,
      Provider<SortingOptionStore> sortingOptionStoreProvider) {
    this.module = module;
    this.favoritesInteractorProvider = favoritesInteractorProvider;
    this.courseServiceProvider = courseServiceProvider;
    this.sortingOptionStoreProvider = sortingOptionStoreProvider;
  }

  @Override
  public CourseListingInteractor get() {
    // Throws a NullPointerException with this message if the module returns null, because the
    // provides method is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.provideCourseListingInteractor(
            favoritesInteractorProvider.get(),
            courseServiceProvider.get(),
            sortingOptionStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CourseListingInteractor> create(
      ListingModule module,
      Provider<FavoritesInteractor> favoritesInteractorProvider,
      Provider<CourseService> courseServiceProvider,
      Provider<SortingOptionStore> sortingOptionStoreProvider) {
    return new ListingModule_ProvideCourseListingInteractorFactory(
        module, favoritesInteractorProvider, courseServiceProvider, sortingOptionStoreProvider);
  }

  /** Proxies {@link ListingModule#provideCourseListingInteractor}. */
  public static CourseListingInteractor proxyProvideCourseListingInteractor(
      ListingModule instance,
      FavoritesInteractor favoritesInteractor,
      CourseService courseService,
      SortingOptionStore sortingOptionStore) {
    // Unlike get(), this path uses no providers and applies no null check.
    return instance.provideCourseListingInteractor(
        favoritesInteractor, courseService, sortingOptionStore);
  }
}
