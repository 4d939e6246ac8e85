/*
 * Presenter contract for the sort dialog: takes a view, handles four sort choices, restores the
 * saved one.
 */
package com.alderex.player.activity.ui.main;

public interface SortingDialogPresenter {

    void setView(SortingDialogView view);

    void onNewestCoursesSelected();

    void onPopularCoursesSelected();

    void onFavoritesSelected();

    void onHighestRateCoursesSelected();

    void setLastSavedOption();

    void destroy();
}
