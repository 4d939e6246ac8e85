/*
 * Main-screen pages; page is the tab position and fragment-list index.
 */
package com.alderex.player.activity.ui.main;

public enum FragmentPage {
    FRAGMENT_SCENE(0), FRAGMENT_FOCUS(1), FRAGMENT_HOT(2);
    public final int page;
    FragmentPage(int page) {
        this.page = page;
    }
}
