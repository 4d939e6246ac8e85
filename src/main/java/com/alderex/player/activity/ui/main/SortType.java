package com.alderex.player.activity.ui.main;

/**
 * The orders the course list can be shown in; the value is what SortingOptionStore keeps, and 0
 * (most popular) is the default.
 */
public enum SortType {
    /**
     * The numbers are stored, so keep each one fixed when adding or reordering entries.
     */
    MOST_POPULAR(0), HIGHEST_RATED(1), FAVORITES(2), NEWEST(3);

    private final int value;

    SortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
