/*
 * Dagger factory that builds the course listing presenter by asking its provider for an interactor
 * on each get() and passing it to ListingModule. A null result is rejected. The static proxy skips
 * the provider and the check.
 */
package com.alderex.player.activity.ui.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A factory that creates a {@link CoursesListingPresenter}.
 */
public final class ListingModule_ProvideCourseListingPresenterFactory implements Factory<CoursesListingPresenter> {
  private final ListingModule module;

  private final Provider<CourseListingInteractor> interactorProvider;

  public ListingModule_ProvideCourseListingPresenterFactory(
      ListingModule module, Provider<CourseListingInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public CoursesListingPresenter get() {
    // Fails with a NullPointerException carrying this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideCourseListingPresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoursesListingPresenter> create(
      ListingModule module, Provider<CourseListingInteractor> interactorProvider) {
    return new ListingModule_ProvideCourseListingPresenterFactory(module, interactorProvider);
  }

  /** Proxies {@link ListingModule#provideCourseListingPresenter}. */
  public static CoursesListingPresenter proxyProvideCourseListingPresenter(
      ListingModule instance, CourseListingInteractor interactor) {
    return instance.provideCourseListingPresenter(interactor);
  }
}
