/*
 * Robolectric test of the about screen: its version line, the rows that open documents in the help
 * screen, and the update check against the stub server.
 */
package com.alderex.player.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.AboutActivity;
import com.alderex.player.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen: version, documents and the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionOpensDocumentsAndReportsTheServersVersion() {
        Accounts.logInNewUser();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The local version shown at once.
        assertEquals("Version: 1.2.4", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // Rows and document keys are paired by index.
        int[] rows = {R.id.privacy, R.id.agreement, R.id.help, R.id.rate_me};
        String[] documents = {"privacy", "agreement", "help", "rate_me"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // Each row starts the help screen, naming its document in the "help" extra.
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(documents[i], opened.getStringExtra("help"));
        }

        TextView check = about.findViewById(R.id.versionCheck);
        // The update check answers asynchronously; the text stays empty until it does.
        Backend.waitFor(() -> check.length() > 0);
        assertEquals("Version: 1.3 A new version is available", check.getText().toString());
        // The update button shows because the server reports a newer version.
        assertEquals(View.VISIBLE, about.findViewById(R.id.buttonCheckUpdate).getVisibility());
    }
}
