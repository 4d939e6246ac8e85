/*
 * Passes the chosen sort type to SortingOptionStore and reads the saved one back as its int value,
 * which the presenter compares with SortType values.
 */
package com.alderex.player.activity.ui.main;

/**
 * Keeps the sort option in SortingOptionStore.
 */
public class SortingDialogInteractorImpl implements SortingDialogInteractor {

    private SortingOptionStore sortingOptionStore;

    SortingDialogInteractorImpl(SortingOptionStore store) {
        this.sortingOptionStore = store;
    }

    @Override
    public void setSortingOption(SortType option) {
        sortingOptionStore.setSelectedOption(option);
    }

    @Override
    public int getSelectedSortingOption() {
        return sortingOptionStore.getSelectedOption();
    }
}
