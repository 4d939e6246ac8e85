package com.alderex.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alderex.player.application.ClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part only. Starts the stub backend and the MQTT broker (and binds
 * MqttService, which Robolectric does not bind by itself), launches the manifest's launcher
 * activity through ClientApplication as a phone would, follows the screens it opens, and prints what shows.
 * -Dstart.user and -Dstart.password type a log-in on the log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * A test method, so that the start command runs the app under Robolectric on the host without
     * a device.
     */
    @Test
    public void start() {
        Backend.server();
        Broker.url();
        // Done before the launch, so a screen that binds MqttService while it is created already
        // gets the created service's binder.
        Broker.bindMqttService();
        ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match; this throws IndexOutOfBoundsException if the manifest
        // declares no launcher activity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity screen = follow(launch(launcher.setClassName(app, info.activityInfo.name)));
        String user = System.getProperty("start.user");
        // Types a log-in only when start.user is given and the screen reached has a log-in button;
        // otherwise the property is ignored.
        if (user != null && screen.findViewById(R.id.login) != null) {
            ((EditText) screen.findViewById(R.id.username)).setText(user);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
            screen.findViewById(R.id.login).performClick();
            Activity login = screen;
            // Success finishes the log-in screen and a refusal sets an error on the password
            // field; either ends the wait, and neither within 10 s throws.
            Backend.waitFor(() -> login.isFinishing() || ((TextView) login.findViewById(R.id.password)).getError() != null);
            // Follows on from the log-in screen, because that screen starts whatever opens next.
            screen = follow(login);
        }
        // Keeps the main looper running for 2 s more, so late network answers reach the screen
        // before it is printed.
        long settled = System.currentTimeMillis() + 2000;
        Backend.waitFor(() -> System.currentTimeMillis() > settled);
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screens a screen opens, as the system would start them. */
    private static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
        }
        return activity;
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints text views that have text or a hint; an empty field prints its hint in brackets,
        // e.g. "EditText: [hint]".
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
