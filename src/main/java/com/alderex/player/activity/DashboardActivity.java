/*
 * Hosts the six top-level pages in one container, one fragment per DashboardPage, each added under
 * its enum name as tag. onCreate wires every navigation item to change and opens LEARN. On a
 * page's first visit, change creates its fragment; afterwards it shows the kept one, hides the
 * previous page and leaves only the chosen item selected. currentPage is the only state, and
 * change needs it both to skip repeats and to find what to hide. Activity results go on to
 * VideoPublisher.
 */
package com.alderex.player.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alderex.player.R;
import com.alderex.player.activity.ui.main.FindFriendsFragment;
import com.alderex.player.activity.ui.main.FragmentMain;
import com.alderex.player.activity.ui.main.FragmentMessageTypeList;
import com.alderex.player.activity.ui.main.FragmentProfile;
import com.alderex.player.activity.ui.main.FragmentReport;
import com.alderex.player.activity.ui.main.LearnFragment;
import com.alderex.player.activity.ui.widget.FragmentChange;

/**
 * The main screen: the top-level pages, switched from a bottom navigation.
 */
public class DashboardActivity extends AppCompatActivity implements FragmentChange {
    /**
     * VideoPublisher matches incoming results against this code, so a gallery video pick started
     * with any other code is not handed on to the publish form.
     */
    public static final int REQUEST_CODE_CHOOSE_VIDEO_FROM_GALLERY = 1001;

    /**
     * Null until the first change call; after that it names the page whose fragment is shown.
     */
    private DashboardPage currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        for (DashboardPage page : DashboardPage.values()) {
            // Each listener captures its own page; every constant needs a view with menuId's id in
            // the layout, or findViewById returns null and this line throws.
            findViewById(menuId(page)).setOnClickListener(v -> change(page));
        }
        // currentPage is still null here, so this first call hides nothing.
        change(DashboardPage.LEARN);
    }

    @Override
    public void change(DashboardPage page) {
        // A tap on the page already shown does nothing, so no empty transaction is committed.
        if (page == currentPage) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The enum name is the tag, so a page once added is found again here rather than created a
        // second time.
        Fragment fragment = fragmentManager.findFragmentByTag(page.name());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = createPage(page);
            if (fragment == null) {
                // Reached only for a constant createPage has no case for; nothing is committed and
                // currentPage stays as it was.
                return;
            }
            transaction.add(R.id.dashboard_container, fragment, page.name());
        } else {
            transaction.show(fragment);
        }
        // The pages stay alive while hidden, so their loads finish on an attached fragment.
        if (currentPage != null) {
            transaction.hide(fragmentManager.findFragmentByTag(currentPage.name()));
        }
        // commit only schedules the change, but currentPage is set at once, so a second tap before
        // it runs still compares against the new page.
        transaction.commit();
        currentPage = page;
        for (DashboardPage other : DashboardPage.values()) {
            // Example: going from LEARN to REPORT leaves only navigation_report selected and
            // clears the other five items.
            findViewById(menuId(other)).setSelected(other == page);
        }
    }

    /** The feeds' "make the same scene" pick, then the publish form's result, go on to VideoPublisher. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; VideoPublisher ignores request codes other than its own two,
        // and any result that is not RESULT_OK with data.
        VideoPublisher.onActivityResult(this, requestCode, resultCode, data);
    }

    public DashboardPage getCurrentPage() {
        // Null before onCreate has made its first change call.
        return currentPage;
    }

    private static int menuId(DashboardPage page) {
        switch (page) {
            case MAIN: return R.id.navigation_main;
            case LEARN: return R.id.navigation_learn;
            case REPORT: return R.id.navigation_report;
            case FRIENDS: return R.id.navigation_friends;
            case MESSAGES: return R.id.navigation_messages;
            // Only PROFILE reaches the default, since every other constant has its own case.
            default: return R.id.navigation_profile;
        }
    }

    private Fragment createPage(DashboardPage page) {
        switch (page) {
            case MAIN: return new FragmentMain();
            case LEARN: return new LearnFragment();
            case REPORT: return new FragmentReport();
            case FRIENDS: return new FindFriendsFragment();
            case MESSAGES: return new FragmentMessageTypeList();
            case PROFILE: return new FragmentProfile();
            default:
                // Not reached by any of the six constants.
                return null;
        }
    }
}
