/*
 * Checks which phone contacts are registered users, whether the logged-in user follows them, and
 * which users count as that user's friends. setUp stores three users with numbers built from one
 * nanoTime value, plus three follow rows, and logs in as the first. A ContentProvider stands in
 * for the phone's contact table. The two reuse tests check that a lookup or follow answered after
 * a row view was recycled leaves the recycled button alone. color unwraps a button background to
 * the colour it shows, so the tests can tell followed (gray) from not followed (deeppink).
 */
package com.alderex.player.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.FindFriendsFromContactActivity;
import com.alderex.player.activity.adapter.FindFriendsFromContactAdapter;
import com.alderex.player.activity.data.model.Contact;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.controller.UserController;
import com.alderex.stubserver.VideoApi;
import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Friends: which contacts are users I follow, and the users I follow. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * The logged-in user's id. gus and hana hold phone numbers without the +86 prefix, as a
     * contact list might show them.
     */
    private long me;
    private String gus;
    private String hana;

    @Before
    public void setUp() {
        // n is below 10,000,000, so n*3+2 still fits the eight %08d digits. For n = 1234567 the
        // numbers are +8613903703701, 13903703702 and 13903703703, fresh for each run.
        long n = System.nanoTime() % 10_000_000L;
        String name = "fiona" + n;
        me = Accounts.newUser(name, String.format("+86139%08d", n * 3));
        gus = String.format("139%08d", n * 3 + 1);
        hana = String.format("139%08d", n * 3 + 2);
        long gusId = Accounts.newUser("gus" + n, "+86" + gus);
        long hanaId = Accounts.newUser("hana" + n, "+86" + hana);
        // Only the follow of gus has is_focus 1. The row for hana has 0, and gus following hana is
        // his own follow, not mine.
        Accounts.follow(me, gusId, 1);
        Accounts.follow(me, hanaId, 0);
        Accounts.follow(gusId, hanaId, 1);
        Accounts.logIn(name);
    }

    @Test
    public void contactsWhoAreUsersShowWhetherIFollowThem() {
        // Gus's number gets a dash and Hana's a "+86 " prefix, yet both are expected to match
        // users; Ivan's number matches none.
        ContactsProvider.rows = new String[][]{{"Gus", gus.substring(0, 3) + "-" + gus.substring(3)},
                {"Hana", "+86 " + hana}, {"Ivan", "555-0199"}};
        // Registering under ContactsContract.AUTHORITY makes contact queries reach
        // ContactsProvider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        FindFriendsFromContactActivity activity =
                Robolectric.buildActivity(FindFriendsFromContactActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contact_list);
        // Before the permission is granted the list is empty and READ_CONTACTS has been requested.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is delivered by calling the callback directly with the request code the
        // activity used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        FindFriendsFromContactAdapter adapter = (FindFriendsFromContactAdapter) list.getAdapter();
        // The three contacts appear as soon as the permission is granted; whether each is a user
        // is resolved later, hence the wait.
        assertEquals(3, adapter.getCount());
        Backend.waitFor(() -> adapter.getItem(0).getIs_user() == 1 && adapter.getItem(1).getIs_user() == 1);

        Button gusButton = adapter.getView(0, null, list).findViewById(R.id.button_focus);
        Button hanaButton = adapter.getView(1, null, list).findViewById(R.id.button_focus);
        int gray = activity.getColor(R.color.gray);
        int pink = activity.getColor(R.color.deeppink);
        // Gus is followed, so his button is gray; Hana is not, so hers is deeppink.
        Backend.waitFor(() -> color(gusButton.getBackground()) == gray && color(hanaButton.getBackground()) == pink);
        assertEquals(activity.getString(R.string.focus), gusButton.getText().toString());

        // Following a contact from the list.
        hanaButton.performClick();
        Backend.waitFor(() -> color(hanaButton.getBackground()) == gray);
        // After the click, two of my follow rows count as following: gus and now hana.
        assertEquals(2, Backend.server().store().where("focus", "user_id", me).stream().filter(VideoApi::following).count());
        View ivan = adapter.getView(2, null, list);
        assertEquals(0, adapter.getItem(2).getIs_user());
        assertEquals(activity.getString(R.string.invite), ((Button) ivan.findViewById(R.id.button_focus)).getText().toString());
    }

    @Test
    public void aLookupAnsweredAfterItsRowWasReusedLeavesTheNextContactsButton() {
        FindFriendsFromContactActivity activity =
                Robolectric.buildActivity(FindFriendsFromContactActivity.class).setup().get();
        Contact gusContact = new Contact();
        gusContact.setPhone(gus);
        gusContact.setIs_user(1);
        Contact ivanContact = new Contact();
        ivanContact.setPhone("555-0199");
        FindFriendsFromContactAdapter adapter = new FindFriendsFromContactAdapter(activity, List.of(gusContact, ivanContact));
        // Ivan's button in a fresh row gives the baseline invite colour.
        int invite = color(adapter.getView(1, null, null).findViewById(R.id.button_focus).getBackground());

        // Gus's row scrolls away and comes back as Ivan's before Gus's lookup is answered.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // Letting pending calls finish delivers Gus's late answer, which must not recolour Ivan's
        // button.
        Backend.waitForCalls();
        assertEquals(invite, color(row.findViewById(R.id.button_focus).getBackground()));
    }

    @Test
    public void aFollowAnsweredAfterItsRowWasReusedLeavesTheNextContactsButton() {
        FindFriendsFromContactActivity activity =
                Robolectric.buildActivity(FindFriendsFromContactActivity.class).setup().get();
        Contact hanaContact = new Contact();
        hanaContact.setPhone(hana);
        hanaContact.setIs_user(1);
        Contact ivanContact = new Contact();
        ivanContact.setPhone("555-0199");
        FindFriendsFromContactAdapter adapter = new FindFriendsFromContactAdapter(activity, List.of(hanaContact, ivanContact));
        View row = adapter.getView(0, null, null);
        Button button = row.findViewById(R.id.button_focus);
        int pink = activity.getColor(R.color.deeppink);
        // Hana is not followed, so her button turns deeppink once her lookup is answered.
        Backend.waitFor(() -> color(button.getBackground()) == pink);

        // Following Hana, then her row scrolls away and comes back as Ivan's before the follow is answered.
        button.performClick();
        // The row is recycled for Ivan before the follow is answered.
        adapter.getView(1, row, null);
        Backend.waitForCalls();
        // The late follow answer must not turn the reused button gray.
        assertEquals(pink, color(button.getBackground()));
    }

    @Test
    public void myFriendsAreTheUsersIFollow() {
        List<Integer> status = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        // Only gus is a friend: the row for hana has is_focus 0, and gus's follow of hana belongs
        // to gus.
        UserController.Instance().findUserFriend((int) me, (loaded, users) -> {
            for (User user : users) {
                phones.add(user.getPhone());
            }
            status.add(loaded);
        });
        Backend.waitFor(() -> !status.isEmpty());
        assertEquals(1, (int) status.get(0));
        // Phones come back as stored, with the +86 prefix.
        assertEquals(List.of("+86" + gus), phones);
    }

    /** The colour a button's background shows: a plain colour, or the tint of a material button's shape (the first layer that has one). */
    private static int color(Drawable drawable) {
        // A plain colour is returned as it is.
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        // A material shape reports its tint's default colour, but only when a tint is set.
        if (drawable instanceof MaterialShapeDrawable && ((MaterialShapeDrawable) drawable).getTintList() != null) {
            return ((MaterialShapeDrawable) drawable).getTintList().getDefaultColor();
        }
        // An inset wraps one drawable, so the helper looks through it.
        if (drawable instanceof InsetDrawable) {
            return color(((InsetDrawable) drawable).getDrawable());
        }
        int color = 0;
        // For a LayerDrawable the first layer giving a non-zero colour wins. Any other type, or
        // layers that all give 0, return 0. A layer whose colour really is 0 counts as having
        // none.
        for (int i = 0; drawable instanceof LayerDrawable && i < ((LayerDrawable) drawable).getNumberOfLayers(); i++) {
            color = color == 0 ? color(((LayerDrawable) drawable).getDrawable(i)) : color;
        }
        return color;
    }

    /** The phone's contacts: one row per number, as ContactsContract's phone table gives them. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * The rows are static, so a test sets them before Robolectric creates the provider. Each
         * row is {display name, number}.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the phone table is served; any other query fails the test.
            assertTrue(uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    // Each requested column gets the number, the display name or null, in the
                    // order of the projection.
                    builder.add(column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1]
                            : column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[0] : null);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
