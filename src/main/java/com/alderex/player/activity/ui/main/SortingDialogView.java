/*
 * View contract letting the sort dialog close itself and check one of four options.
 */
package com.alderex.player.activity.ui.main;

public interface SortingDialogView {

    void dismissDialog();

    void setNewestChecked();

    void setPopularChecked();

    void setHighestRatedChecked();

    void setFavoritesChecked();
}
