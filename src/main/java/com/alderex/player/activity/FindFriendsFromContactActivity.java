/*
 * Lists the device's contact phone numbers and marks those the server recognises as users.
 * onCreate sets up the toolbar, the Retrofit UserService and an adapter over contactList. It then
 * loads the contacts at once, or asks for READ_CONTACTS and loads them from
 * onRequestPermissionsResult once granted. loadContacts fills contactList from the Contacts
 * provider, refreshes the list and sends one findFocusByPhone request per number. Each successful
 * answer flags its contact as a user and refreshes the list again.
 */
package com.alderex.player.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.alderex.player.R;
import com.alderex.player.activity.adapter.FindFriendsFromContactAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Contact;
import com.alderex.player.activity.data.model.UserFocus;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the phone numbers of the phone's contacts (asking for READ_CONTACTS first). A number that the
 * server knows by UserService.findFocusByPhone belongs to a user, and its row shows the follow button.
 */
public class FindFriendsFromContactActivity extends BaseActivity {

    private static final String TAG = FindFriendsFromContactActivity.class.getSimpleName();
    /**
     * Echoed back in onRequestPermissionsResult, where it tells this request apart from any other.
     */
    private static final int REQUEST_READ_CONTACTS = 1;

    /**
     * Final, so the list handed to the adapter in onCreate is the same one loadContacts fills;
     * refreshes come from notifyDataSetChanged after each change.
     */
    private final List<Contact> contactList = new ArrayList<>();
    private FindFriendsFromContactAdapter adapter;
    private UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends_from_contact);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            getSupportActionBar().setTitle(getString(R.string.find_friends_from_contact));
        }

        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        adapter = new FindFriendsFromContactAdapter(this, contactList);
        ListView listView = findViewById(R.id.contact_list);
        listView.setAdapter(adapter);

        // With the permission already granted, contacts load at once; otherwise loading waits for
        // the user's answer.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty grantResults from an interrupted request, loads nothing and leaves
        // the list empty.
        if (requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** Reads every phone number of the contacts, by name, then asks which of them are users. */
    private void loadContacts() {
        // Only two columns are projected, so cursor indexes 0 and 1 below are the name and the
        // number, in that order.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The Phone table has one row per number, so a contact with two numbers gives two entries
        // under the same name; rows come sorted by name.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            // query may return null, which this loop treats as no rows.
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setName(cursor.getString(0));
                contact.setPhone(cursor.getString(1));
                contactList.add(contact);
            }
        }
        adapter.notifyDataSetChanged();

        // Needs a user already set in UserManager; its id goes with every lookup.
        int myUid = UserManager.Instance().getUser().getId();
        // One request per entry, all in flight together; answers can come in any order, and each
        // one touches only its own contact.
        for (Contact contact : contactList) {
            userService.findFocusByPhone(myUid, contact.getPhone()).enqueue(new Callback<ApiResult<UserFocus>>() {
                @Override
                public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                    // The server answers only for a number that belongs to a user.
                    if (response.isSuccessful()) {
                        // Retrofit on Android runs enqueued callbacks on the main thread, so
                        // updating the contact and the adapter here happens on the UI thread.
                        contact.setIs_user(1);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                    // A failed lookup leaves the contact unmarked; String.valueOf keeps a null
                    // message from breaking the log call.
                    Log.e(TAG, String.valueOf(t.getMessage()));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen; the item still goes on to super afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
