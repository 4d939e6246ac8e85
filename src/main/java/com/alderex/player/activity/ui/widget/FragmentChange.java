/*
 * Callback for switching the shown dashboard page to a given DashboardPage.
 */
package com.alderex.player.activity.ui.widget;

import com.alderex.player.activity.DashboardPage;

public interface FragmentChange {
    void change(DashboardPage page);
}
