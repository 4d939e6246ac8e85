/*
 * Sets the chosen sort type and reads back the selected option as an int.
 */
package com.alderex.player.activity.ui.main;

public interface SortingDialogInteractor {

    void setSortingOption(SortType option);

    int getSelectedSortingOption();
}
