/*
 * Drives the launcher and the log-in screen against the shared stub backend. Each test first
 * clears the in-memory user, then types into the real LoginActivity views and clicks. It then
 * checks which activity the app starts, what it stores and which field error it shows. Failing and
 * succeeding log-ins both answer on network threads, so assertions wait on the main looper through
 * Backend.waitFor.
 */
package com.alderex.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.common.AppPreferences;
import com.alderex.player.controller.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Open the app, log in, and the checks of the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // The stub backend is started only on its first call in the run, so later tests reuse it.
        Backend.server();
        // Clears the user and student left in memory by an earlier test, so the launcher cannot
        // see a logged-in user that this test did not create.
        UserManager.Instance().setUser(null);
        UserManager.Instance().getLearner().setStudent(null);
    }

    /**
     * Reads the launcher's routing decision as the activity MainActivity started while being set
     * up. It returns null if it started none.
     */
    private Intent launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherOpensLoginWithoutStoredUserAndDashboardWithOne() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        LoginActivity login = logIn("alice", "alice123");
        Backend.waitFor(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        // Drops only the in-memory user and keeps the stored one, so the next launch must find the
        // user in storage to reach the dashboard.
        UserManager.Instance().setUser(null);
        Intent next = launch();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The launch itself must have put alice back into UserManager from storage.
        assertEquals("alice", UserManager.Instance().getUser().getUsername());
        assertNotNull(Robolectric.buildActivity(DashboardActivity.class, next).setup().get().findViewById(R.id.dashboard_container));
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheDashboard() {
        LoginActivity login = logIn("alice", "alice123");
        Backend.waitFor(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("alice", AppPreferences.getUserName(context));
        assertNotNull(AppDatabase.getDB().userDAO().getUser("alice").getAccess_token());
        assertEquals("alice", UserManager.Instance().getUser().getUsername());
        // The log-in also fetches and keeps the student record, which the stub store has as id 11
        // for alice.
        assertEquals(11, UserManager.Instance().getLearner().getStudent().getId());
    }

    @Test
    public void wrongPasswordShowsAnErrorAndStays() {
        LoginActivity login = logIn("alice", "wrong-one");
        EditText password = login.findViewById(R.id.password);
        // A rejected password comes back from the backend asynchronously, so the error appears
        // only after the reply is handled.
        Backend.waitFor(() -> password.getError() != null);
        assertEquals(login.getString(R.string.login_error), password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserManager.Instance().getUser());
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() {
        // An empty username is refused on the click itself, so the error can be read at once
        // without waiting.
        LoginActivity login = logIn("", "alice123");
        EditText username = login.findViewById(R.id.username);
        assertEquals(login.getString(R.string.no_username_error), username.getError().toString());
        login = logIn("alice", "");
        EditText password = login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.no_password_error), password.getError().toString());
        // The progress view never became visible, which shows that no request was sent.
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Unlike Backend.logIn, this does not wait for the screen to finish, so refused log-ins can be
     * inspected.
     */
    private static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }
}
