package com.alderex.player.activity;

/**
 * The pages of the dashboard's bottom navigation.
 */
public enum DashboardPage {
    /**
     * Each name is its fragment's tag. A new page needs a case in menuId and in createPage.
     */
    MAIN, LEARN, REPORT, FRIENDS, MESSAGES, PROFILE
}
