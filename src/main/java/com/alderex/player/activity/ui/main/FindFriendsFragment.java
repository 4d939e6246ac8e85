/*
 * Hosts the screen of ways to add friends, where tapping a view or choosing a popup-menu item
 * starts one of three activities: contact search, QR code display or QR scanning. The view
 * listeners set up in onCreateView and the menu handler in openFriendMenu both go through the same
 * three private launchers. Because of this, the buttons and the menu open the same screens. The
 * only state kept is the menu button reference.
 */
package com.alderex.player.activity.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.alderex.player.R;
import com.alderex.player.activity.FindFriendsFromContactActivity;
import com.alderex.player.activity.QrCodeActivity;
import com.alderex.player.activity.ScanQrActivity;

public class FindFriendsFragment extends Fragment {


    /**
     * Request code for QrCodeActivity. onActivityResult receives it back together with the result
     * code and data.
     */
    private static final int CODE_SHOW_QR = 100;

    private ImageButton buttonOpenFriendMenu;

    public FindFriendsFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle attached as arguments stays empty: param1 and param2 are accepted but never put
     * into it, so the fragment starts the same whichever values are passed.
     */
    public static FindFriendsFragment newInstance(String param1, String param2) {
        FindFriendsFragment fragment = new FindFriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Starts contact search without asking for a result. Three different menu ids, as well as the
     * layout button, end up here.
     */
    private void findFriendsFromContact() {
        Intent intent = new Intent(getContext(), FindFriendsFromContactActivity.class);
        startActivity(intent);
    }

    private void showQrCode() {
        Intent intent = new Intent(getContext(), QrCodeActivity.class);
        // Started for a result under CODE_SHOW_QR, but onActivityResult only passes the result to
        // the superclass, so nothing here reads it.
        startActivityForResult(intent, CODE_SHOW_QR );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_find_friends, container, false);
        // Kept as a field, though the listener gets the tapped view itself and passes it on as the
        // popup's anchor.
        buttonOpenFriendMenu = view.findViewById(R.id.open_friend_menu);
        buttonOpenFriendMenu.setOnClickListener(v-> { openFriendMenu(v); } );
        Button contactButton = view.findViewById(R.id.find_friends_from_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findFriendsFromContact();
            }
        });
        // The R.id names button_show_qr_code, scan_qr_to_add_friend and find_friends_from_contact
        // name both these layout views and the menu items matched in openFriendMenu. So each
        // choice has one handler whichever way it is reached.
        LinearLayout showQrLayout = view.findViewById(R.id.button_show_qr_code);
        showQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode();
            }
        });

        LinearLayout scanLayout = view.findViewById(R.id.scan_qr_to_add_friend);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQr();
            }
        });

        return view;
    }

    /**
     * Builds a fresh PopupMenu from menu_friend on each tap, anchored under the tapped view.
     * Returning true marks a listed item as handled. Any other id returns false so the menu
     * framework can treat it normally.
     */
    private void openFriendMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_friend, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case   R.id.button_show_qr_code:
                        showQrCode();
                        return true;
                    case   R.id.scan_qr_to_add_friend:
                        scanQr();
                        return true;
                    case   R.id.find_friends_from_contact:
                        findFriendsFromContact();
                        return true;
                    // Face-to-face and share-password entries launch the same contact search
                    // screen as the find_friends_from_contact entry.
                    case   R.id.face_to_face_add_friend:
                        findFriendsFromContact();
                        return true;
                    case   R.id.share_password:
                        findFriendsFromContact();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Uses the host activity as context and a plain startActivity, so no scan result comes back to
     * this fragment.
     */
    private void scanQr() {
        Intent intent = new Intent(getActivity(), ScanQrActivity.class);
        startActivity(intent);

    }
}
