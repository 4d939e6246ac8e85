/*
 * Checks that edits to birthday, sex and nickname reach the stub server's stored user, the
 * on-screen text and the cached user in UserManager. A fresh user is logged in before each test,
 * and its id is used to read the stored record back. Besides successful saves, the tests cover a
 * rotation while the date dialog is open, a save the server refuses, a cancelled sex dialog, and
 * the nickname checks for a taken or empty name.
 */
package com.alderex.player.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.EditNickNameActivity;
import com.alderex.player.activity.EditProfileActivity;
import com.alderex.player.activity.ui.widget.BottomDialogFragment;
import com.alderex.player.controller.UserManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile: birthday, sex and nickname, each saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private long userId;

    @Before
    public void setUp() {
        // A new user per test keeps each test's stored record separate; it starts with sex 2,
        // shown as "Female".
        userId = Accounts.logInNewUser();
    }

    @Test
    public void birthdayAndSexAreSavedAndShown() {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        screen.findViewById(R.id.button_my_birthday).performClick();
        // Idling runs the pending fragment transaction, so the fragment is attached by the time
        // findFragmentByTag looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        BottomDialogFragment dialog = (BottomDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(BottomDialogFragment.TAG);
        ((DatePicker) dialog.getView().findViewById(R.id.datepicker_birthday)).updateDate(2013, 2, 5);
        // DatePicker months are zero-based, so updateDate(2013, 2, 5) means 5 March.
        dialog.getView().findViewById(R.id.button_ok).performClick();
        // That date is stored as "2013-3-5 00:00:00", with month and day not zero-padded.
        Backend.waitFor(() -> "2013-3-5 00:00:00".equals(Accounts.stored(userId).get("birthday").getAsString()));
        // contentEquals is used because getText returns a CharSequence, not a String.
        Backend.waitFor(() -> "2013-3-5".contentEquals(((TextView) screen.findViewById(R.id.text_birthday)).getText()));

        screen.findViewById(R.id.button_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_male).performClick();
        // Choosing male stores sex 1.
        Backend.waitFor(() -> Accounts.stored(userId).get("sex").getAsInt() == 1);
        Backend.waitFor(() -> "Male".contentEquals(((TextView) screen.findViewById(R.id.text_sex)).getText()));
        // The cached user must change as well as the server record.
        assertEquals(1, UserManager.Instance().getUser().getSex());
    }

    @Test
    public void theBirthdayDialogOutlivesARotationAndLetsItsActivityGo() {
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        controller.get().findViewById(R.id.button_my_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one, so the dialog is then looked up
        // through the new activity's fragment manager.
        controller.recreate();
        BottomDialogFragment dialog = (BottomDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(BottomDialogFragment.TAG);
        ((DatePicker) dialog.getView().findViewById(R.id.datepicker_birthday)).updateDate(2012, 0, 9);
        dialog.getView().findViewById(R.id.button_ok).performClick();
        // Month 0 is January, giving "2012-1-9 00:00:00".
        Backend.waitFor(() -> "2012-1-9 00:00:00".equals(Accounts.stored(userId).get("birthday").getAsString()));
        shadowOf(Looper.getMainLooper()).idle();
        // BottomDialogFragment.context is a static field. Asserting null after the dialog closes
        // checks that it no longer holds an activity.
        assertNull(BottomDialogFragment.context);
    }

    @Test
    public void aRefusedSaveIsToldAndKeepsTheCachedSex() {
        // A second stored user takes the current user's nickname, so the profile save in this test
        // is refused.
        JsonObject other = new JsonObject();
        other.addProperty("nickname", UserManager.Instance().getUser().getNickname());
        Backend.server().store().insert("users", other);
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        screen.findViewById(R.id.button_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_male).performClick();
        Backend.waitFor(() -> screen.getString(R.string.msg_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The cached sex stays at 2 when the save fails.
        assertEquals(2, UserManager.Instance().getUser().getSex());
    }

    @Test
    public void cancellingTheSexDialogKeepsTheSex() {
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        screen.findViewById(R.id.button_sex).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // The test waits for any toast to show that cancelling has been handled before checking
        // that nothing changed.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, Accounts.stored(userId).get("sex").getAsInt());
        assertEquals("Female", ((TextView) screen.findViewById(R.id.text_sex)).getText().toString());
    }

    @Test
    public void nicknameTakenIsFlaggedAndRefusedEmptyIsRefusedNewIsSavedAndShownOnReturn() {
        // The nickname screen covers the edit-profile screen.
        ActivityController<EditProfileActivity> profile = Robolectric.buildActivity(EditProfileActivity.class).setup();
        // Pausing and stopping the profile screen puts it behind the nickname screen, as happens
        // when one activity covers another.
        profile.pause().stop();
        EditNickNameActivity screen = Robolectric.buildActivity(EditNickNameActivity.class).setup().get();
        EditText nickname = screen.findViewById(R.id.edit_nickname);
        String before = UserManager.Instance().getUser().getNickname();
        // User 2's nickname is taken. The check runs after the text changes and sets the error
        // asynchronously, hence the wait.
        nickname.setText(Accounts.stored(2).get("nickname").getAsString());
        Backend.waitFor(() -> nickname.getError() != null);
        assertEquals(screen.getString(R.string.error_nickname_occupied), nickname.getError().toString());
        // Saving a flagged nickname is still sent and then refused.
        shadowOf(screen).clickMenuItem(R.id.item_save);
        Backend.waitFor(() -> screen.getString(R.string.msg_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, UserManager.Instance().getUser().getNickname());

        nickname.setText("");
        shadowOf(screen).clickMenuItem(R.id.item_save);
        // The empty check runs at save time without a server call, so no wait is needed.
        assertEquals(screen.getString(R.string.error_field_cannot_empty), nickname.getError().toString());

        // The error is cleared first so that the assertNull below shows that the new name raised
        // no error of its own.
        nickname.setError(null);
        // Adding the user id makes the nickname unique across runs.
        nickname.setText("Robin " + userId);
        shadowOf(screen).clickMenuItem(R.id.item_save);
        Backend.waitFor(() -> ("Robin " + userId).equals(Accounts.stored(userId).get("nickname").getAsString()));
        Backend.waitFor(() -> screen.getString(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nickname.getError());
        assertEquals("Robin " + userId, UserManager.Instance().getUser().getNickname());

        // Restarting the covered screen has to show the saved nickname without rebuilding the
        // activity.
        profile.restart().resume();
        assertEquals("Robin " + userId, ((TextView) profile.get().findViewById(R.id.text_nickname)).getText().toString());
    }
}
