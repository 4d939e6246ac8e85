/*
 * Checks the dashboard's messages page for a freshly made, logged-in user in two ways. When the
 * messages tab is opened, the type list's rows carry three titles in a fixed order. When the
 * screen is destroyed before the types reply is handled, the list is left without an adapter.
 */
package com.alderex.player.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The messages page lists the message types. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest {

    @Test
    public void messagesPageShowsEachTypeWithItsTitle() {
        // The nanoTime suffix makes the user name differ between runs and between the two tests.
        String name = "mia" + System.nanoTime();
        Accounts.newUser(name, "+8613600000001");
        Accounts.logIn(name);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.navigation_messages).performClick();
        // The list view only exists once the page has been shown after the click, and its adapter
        // is set later still, so the two waits are done in that order.
        Backend.waitFor(() -> dashboard.findViewById(R.id.message_type_list) != null);
        ListView list = dashboard.findViewById(R.id.message_type_list);
        Backend.waitFor(() -> list.getAdapter() != null);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built by getView with no recycled view, so titles are read from the
            // adapter itself and not from laid-out children of the list.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("System notices", "Comments", "New followers"), titles);
    }

    @Test
    public void leavingBeforeTheTypesArriveIsQuiet() {
        String name = "mia" + System.nanoTime();
        Accounts.newUser(name, "+8613600000002");
        Accounts.logIn(name);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // Setup's calls are drained first, then main-looper tasks run one at a time until the list
        // appears, so the test stops before the types reply is handled.
        Backend.waitForCalls();
        controller.get().findViewById(R.id.navigation_messages).performClick();
        while (controller.get().findViewById(R.id.message_type_list) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView list = controller.get().findViewById(R.id.message_type_list);

        // The screen is destroyed before the backend is drained, so any late reply lands on a
        // destroyed screen and must leave the adapter null.
        controller.pause().stop().destroy();
        Backend.waitForCalls();
        assertNull(list.getAdapter());
    }
}
