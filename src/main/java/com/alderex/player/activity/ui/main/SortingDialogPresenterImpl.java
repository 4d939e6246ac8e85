/*
 * Maps each choice to a SortType, saves it through the interactor and then dismisses the view;
 * setLastSavedOption maps the saved int back to a checked button. The view is null before setView
 * and after destroy; view calls are skipped then, but a choice is still saved.
 */
package com.alderex.player.activity.ui.main;

/**
 * Stores the option the user picks and closes the dialog; checks the saved option when asked.
 */
public class SortingDialogPresenterImpl implements SortingDialogPresenter {

    private SortingDialogView view;
    private SortingDialogInteractor sortingDialogInteractor;

    SortingDialogPresenterImpl(SortingDialogInteractor interactor) {
        this.sortingDialogInteractor = interactor;
    }

    @Override
    public void setView(SortingDialogView view) {
        this.view = view;
    }

    @Override
    public void setLastSavedOption() {
        if (view == null) {
            return;
        }
        // Values 0, 1 and 3 each check their own button; any other value, including 2, checks
        // favorites.
        int selectedOption = sortingDialogInteractor.getSelectedSortingOption();
        if (selectedOption == SortType.MOST_POPULAR.getValue()) {
            view.setPopularChecked();
        } else if (selectedOption == SortType.HIGHEST_RATED.getValue()) {
            view.setHighestRatedChecked();
        } else if (selectedOption == SortType.NEWEST.getValue()) {
            view.setNewestChecked();
        } else {
            view.setFavoritesChecked();
        }
    }

    @Override
    public void onPopularCoursesSelected() {
        select(SortType.MOST_POPULAR);
    }

    @Override
    public void onHighestRateCoursesSelected() {
        select(SortType.HIGHEST_RATED);
    }

    @Override
    public void onNewestCoursesSelected() {
        select(SortType.NEWEST);
    }

    @Override
    public void onFavoritesSelected() {
        select(SortType.FAVORITES);
    }

    private void select(SortType option) {
        // Saving comes before dismissing, so the option is stored even when no view is attached.
        sortingDialogInteractor.setSortingOption(option);
        if (view != null) {
            view.dismissDialog();
        }
    }

    @Override
    public void destroy() {
        view = null;
    }
}
