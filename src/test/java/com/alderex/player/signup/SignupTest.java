/*
 * Drives LoginActivity and SignupActivity against the stub server. The tests cover a full signup
 * with the code the server issues followed by a login, the screen's own checks that must stop the
 * form before anything is sent, a refused code shown as a toast, and the two document links
 * opening HelpActivity. Each helper moves between screens as a user would: it takes the Intent a
 * click started and builds the next activity from it.
 */
package com.alderex.player.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.HelpActivity;
import com.alderex.player.activity.SignupActivity;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.controller.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign up from the log-in screen, the sign-up screen's own checks, and its privacy and agreement links. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Before
    public void setUp() {
        Backend.server();
        // Clearing the user makes every test start logged out.
        UserManager.Instance().setUser(null);
    }

    @Test
    public void signUpWithTheIssuedCodeThenLogIn() {
        SignupActivity signup = openSignup();
        type(signup, R.id.username, "carol1");
        type(signup, R.id.phone, "+8613900000003");
        type(signup, R.id.password, "carol-pass");
        ((CheckBox) signup.findViewById(R.id.button_agree)).setChecked(true);
        // Fetching a code fills the code field once the server replies, and the test waits for
        // that instead of typing one.
        signup.findViewById(R.id.fetch_active_code).performClick();
        EditText code = signup.findViewById(R.id.code);
        Backend.waitFor(() -> code.length() > 0);

        signup.findViewById(R.id.button_signup).performClick();
        // A successful signup finishes the screen and starts LoginActivity.
        Backend.waitFor(signup::isFinishing);
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.username, "carol1");
        type(login, R.id.password, "carol-pass");
        login.findViewById(R.id.login).performClick();
        Backend.waitFor(login::isFinishing);
        // A successful login finishes the screen, starts DashboardActivity and sets the current
        // user to the name that just signed up.
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("carol1", UserManager.Instance().getUser().getUsername());
    }

    @Test
    public void screenChecksStopTheFormBeforeSending() {
        SignupActivity signup = openSignup();
        EditText username = type(signup, R.id.username, "dave1");
        EditText phone = type(signup, R.id.phone, "+8613900000004");
        type(signup, R.id.password, "dave-pass");
        // A code is typed so that only the other fields can stop the form; the agreement box
        // starts unchecked.
        type(signup, R.id.code, "123456");

        signup.findViewById(R.id.button_signup).performClick();
        // While the agreement is unchecked, the tap only toasts accept_rule.
        assertEquals(signup.getString(R.string.accept_rule), ShadowToast.getTextOfLatestToast());
        ((CheckBox) signup.findViewById(R.id.button_agree)).setChecked(true);

        // Appending "_x" is refused while typing: the text stays "dave1" and the field shows
        // hint_only_character_number.
        username.getText().append("_x");
        assertEquals("dave1", username.getText().toString());
        assertEquals(signup.getString(R.string.hint_only_character_number), username.getError().toString());

        // An empty username is flagged with no_username_error when the form is sent.
        username.setText("");
        signup.findViewById(R.id.button_signup).performClick();
        assertEquals(signup.getString(R.string.no_username_error), username.getError().toString());

        username.setText("dave1");
        // An empty phone is flagged with no_phone_error.
        phone.setText("");
        signup.findViewById(R.id.button_signup).performClick();
        assertEquals(signup.getString(R.string.no_phone_error), phone.getError().toString());

        // The old error is cleared so the next check proves the short number raised it again.
        phone.setError(null);
        // A five-digit number gets the same no_phone_error as an empty one.
        phone.setText("12345");
        signup.findViewById(R.id.button_signup).performClick();
        assertEquals(signup.getString(R.string.no_phone_error), phone.getError().toString());

        // Once the main looper is drained, no screen has started and no "dave1" user is in the
        // store, so none of the rejected taps reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertNull(Backend.server().store().find("users", "username", "dave1"));
    }

    @Test
    public void aRefusedSignupIsTold() {
        SignupActivity signup = openSignup();
        type(signup, R.id.username, "erin1");
        type(signup, R.id.phone, "+8613900000005");
        type(signup, R.id.password, "erin-pass");
        // The code "000000" is expected to be refused: the failure toast shows and the screen
        // stays open.
        type(signup, R.id.code, "000000");
        ((CheckBox) signup.findViewById(R.id.button_agree)).setChecked(true);
        signup.findViewById(R.id.button_signup).performClick();
        // The wait is on the toast text because the refusal arrives with the server's reply.
        Backend.waitFor(() -> signup.getString(R.string.signup_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void privacyPolicyAndUserAgreementOpenFromTheSignupScreen() {
        SignupActivity signup = openSignup();
        // Each link opens HelpActivity, whose text begins with the document's title and a newline.
        assertTrue(document(signup, R.id.button_privacy).startsWith("Privacy policy\n"));
        assertTrue(document(signup, R.id.button_user_agreement).startsWith("User agreement\n"));
    }

    /**
     * Clicks the link, builds HelpActivity from the Intent it started and returns the help text.
     */
    private static String document(SignupActivity signup, int link) {
        signup.findViewById(link).performClick();
        Intent intent = shadowOf(signup).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        return ((TextView) help.findViewById(R.id.help_text)).getText().toString();
    }

    /**
     * Starts from LoginActivity's signup link, so the Intent the login screen builds is the one
     * used.
     */
    private static SignupActivity openSignup() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    /**
     * setText runs the field's input filters and watchers as typing would; the field is returned
     * for later checks.
     */
    private static EditText type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }
}
