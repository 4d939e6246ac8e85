/*
 * Covers the dashboard's profile tab. setUp logs in a new user, builds the dashboard and switches
 * to the tab. The tests check the account, class and school rows, an avatar chosen through the
 * crop screen and uploaded, a seed user's avatar, the DIY and display rows, and logging out. The
 * avatar tests use shownAvatar, which advances the main looper until the image view holds a
 * bitmap.
 */
package com.alderex.player.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.DiyVideoActivity;
import com.alderex.player.activity.ImageCropActivity;
import com.alderex.player.activity.TvLoginActivity;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.common.AppPreferences;
import com.alderex.player.controller.UserManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** The profile page of the dashboard: view it, change the avatar, its rows, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private long userId;
    /**
     * The dashboard built in setUp, already switched to the profile tab.
     */
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        userId = Accounts.logInNewUser();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.navigation_profile).performClick();
        // Idling processes the tab switch before any test reads the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsAccountClassAndSchool() {
        TextView school = dashboard.findViewById(R.id.mySchool);
        // The school name arrives asynchronously, so the test waits until the view has text.
        Backend.waitFor(() -> school.length() > 0);
        assertEquals("Riverside Primary School", school.getText().toString());
        assertEquals("Class 4B", ((TextView) dashboard.findViewById(R.id.myClass)).getText().toString());
        String account = ((TextView) dashboard.findViewById(R.id.username)).getText().toString();
        // The account row shows the stored username after the "Account: " prefix.
        assertEquals("Account: " + Accounts.stored(userId).get("username").getAsString(), account);
    }

    @Test
    public void newAvatarFromTheGalleryIsStored() throws Exception {
        // Storage permissions are granted before the click that opens the picture menu.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard.findViewById(R.id.button_take_avatar).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.button_pick_picture).performClick();
        // The dashboard opens the crop screen for a result and asks it to use the gallery through
        // the ACTION extra.
        ShadowActivity.IntentForResult crop = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals("action-gallery", crop.intent.getStringExtra("ACTION"));

        // The crop screen opens the gallery; the gallery hands back a 300x200 picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 300x200 PNG to the cache directory for the crop screen to read.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        // The crop screen in turn asks the gallery for a picture with ACTION_PICK.
        Intent gallery = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Returning the file's URI as the gallery result makes the cropper finish with an
        // "image-path" extra naming the cropped file.
        shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        File avatar = new File(cropped.getStringExtra("image-path"));

        // The cropper's result is handed back to the dashboard under the request intent it
        // started.
        shadowOf(dashboard).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // A new user's avatar is "none.png" until the upload is accepted and the cached user gets
        // the new name.
        Backend.waitFor(() -> !"none.png".equals(UserManager.Instance().getUser().getAvatar()));
        String name = UserManager.Instance().getUser().getAvatar();
        assertEquals(name, Accounts.stored(userId).get("avatar").getAsString());
        JsonObject stored = Backend.server().store().find("avatars", "name", name);
        // The avatars table keeps the file's bytes as Base64, so decoding must give back the
        // cropped file exactly.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), Base64.getDecoder().decode(stored.get("data").getAsString()));
        // The bitmap shown is 256 pixels wide, although the source picture was 300x200.
        assertEquals(256, shownAvatar(dashboard).getWidth());
    }

    @Test
    public void aSeedUsersAvatarShows() {
        Accounts.logIn("alice", "alice123");
        DashboardActivity alice = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        alice.findViewById(R.id.navigation_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // alice's stored avatar is shown at its width of 48.
        assertEquals(48, shownAvatar(alice).getWidth());
    }

    /** The picture on the profile page once it has arrived. */
    private static Bitmap shownAvatar(DashboardActivity dashboard) {
        ImageView shown = dashboard.findViewById(R.id.imageAvatar);
        // Picasso batches its results on a timer, so the clock has to move for the picture to arrive.
        Backend.waitFor(() -> {
            // Each poll moves the clock by 250 ms, so Picasso's batching timer can fire between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.getDrawable() instanceof BitmapDrawable;
        });
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    @Test
    public void diyAndDisplayRowsOpenTheirScreens() {
        dashboard.findViewById(R.id.diy).performClick();
        // Each row starts its screen directly; the test reads the component of the next started
        // intent.
        assertEquals(DiyVideoActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.connect).performClick();
        assertEquals(TvLoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutAfterConfirmOpensLoginWithNoStoredUser() {
        String username = Accounts.stored(userId).get("username").getAsString();
        dashboard.findViewById(R.id.logout).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        // btn_determine is the confirm button of the popup; nothing happens until it is clicked.
        confirm.getContentView().findViewById(R.id.btn_determine).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // Logging out clears the stored user name to "" and removes the user's row from the local
        // database.
        assertEquals("", AppPreferences.getUserName(dashboard));
        assertNull(AppDatabase.getDB().userDAO().getUser(username));
    }
}
