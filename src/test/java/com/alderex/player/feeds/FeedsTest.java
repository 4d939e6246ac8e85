/*
 * Robolectric tests that drive the dashboard's main-page feeds, a user's page, the full-screen
 * player and the publish form against a stub server, seeding and checking rows directly in the
 * server's store. Helpers build rows from name/value pairs, log in through the real login screen
 * and start activities through one method that records their controllers, so tearDown can wait for
 * pending backend calls and then destroy them newest first. Because the app loads data
 * asynchronously, each check polls with Backend.waitFor until the screen or the store reaches the
 * expected state. The expected feed order is computed from the store itself, by id with the
 * logged-in user's own videos left out.
 */
package com.alderex.player.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.HotVideoActivity;
import com.alderex.player.activity.LearnMethodActivity;
import com.alderex.player.activity.PublishItemActivity;
import com.alderex.player.activity.UserVideoActivity;
import com.alderex.player.activity.data.model.UserComment;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.activity.ui.main.FragmentMain;
import com.alderex.player.controller.UserManager;
import com.alderex.stubserver.Store;
import com.androidkun.xtablayout.XTabLayout;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The video feeds and the social jobs, on the dashboard's main page, a user's page and the publish form. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Rows inserted here are what the app reads back through the stub server, and rows the app
     * writes land here for the asserts.
     */
    private final Store store = Backend.server().store();
    /**
     * Each activity started through start(), kept so tearDown can destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // Pending backend calls finish before any activity is torn down.
        Backend.waitForCalls();
        // Walking backwards destroys the newest activity first, so a page opened over the
        // dashboard goes before the dashboard itself.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        // Queued speech and the learner's chosen course are static state; both are reset so a
        // later test doesn't see this test's values.
        SpeechRecognizer.clearSpeech();
        UserManager.Instance().getLearner().setCourse(null);
    }

    /** Stores a new user, with a student, and logs in as it the way a user does; returns its id. */
    private long logInNewUser() {
        // The nanoTime suffix keeps usernames unique among tests that share one store.
        String name = "u" + System.nanoTime();
        // The avatar server is the stub server's own base URL, so avatar loads go to it.
        long id = insert("users", "username", name, "password", "secret12", "avatar_server", store.baseUrl(), "avatar", "u.png")
                .get("id").getAsLong();
        // Each new user gets a matching students row keyed by the user's id.
        insert("students", "user_id", id);
        logIn(name, "secret12");
        return id;
    }

    private void logIn(String username, String password) {
        // Login runs through the real login screen rather than setting the user directly.
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Login is asynchronous; the screen finishing is the signal that it went through.
        Backend.waitFor(login::isFinishing);
        // Pops the intent the login screen started; it isn't launched here.
        shadowOf(login).getNextStartedActivity();
    }

    /**
     * Fields alternate name and value, so an odd count throws at fields[i + 1]. Gson turns each
     * value into JSON: numbers, strings and JsonElements taken from other rows alike. For example
     * insert("students", "user_id", 7) stores {"user_id":7}. The row returned is the stored one,
     * carrying the id the store assigned.
     */
    private JsonObject insert(String kind, Object... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.add((String) fields[i], new Gson().toJsonTree(fields[i + 1]));
        }
        return store.insert(kind, row);
    }

    /** Stores a published nine-second video of that user's. */
    private JsonObject publishedVideo(long userId, String title, String scene, String file) {
        // Status 1 is what recommended() treats as published; the duration query on the file path
        // gives the nine seconds. stream() later joins url and filePath into the address the
        // player gets.
        return insert("videos", "user_id", userId, "title", title, "scene", scene, "status", 1,
                "url", store.baseUrl() + "media/", "filePath", file + "?duration_ms=9000");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The dashboard on its main page; tab 0 scenes, 1 followed users, 2 recommended (shown first). */
    private DashboardActivity dashboardOnMain() {
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        // The tab appears only after the MAIN fragment and its child container are in place, hence
        // the wait.
        dashboard.findViewById(R.id.navigation_main).performClick();
        Backend.waitFor(() -> tab(dashboard) != null);
        return dashboard;
    }

    private static Fragment tab(DashboardActivity dashboard) {
        Fragment main = dashboard.getSupportFragmentManager().findFragmentByTag("MAIN");
        // Returns null until the MAIN fragment is attached, so callers can poll it.
        return main == null ? null : main.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The shown feed, once its first video plays. */
    private static View feed(DashboardActivity dashboard) {
        // tab() is called afresh on each poll because switching tabs replaces the fragment. The
        // wait ends when the player view has a player and that player has been given a media
        // source, that is, when the first video was handed over.
        Backend.waitFor(() -> tab(dashboard).getView() != null && player(tab(dashboard).getView()) != null
                && player(tab(dashboard).getView()).getMediaSource() != null);
        return tab(dashboard).getView();
    }

    private static SimpleExoPlayer player(View screen) {
        // Gives null while no player is attached to the view, which the poll in feed() relies on.
        return (SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer();
    }

    private static String playing(View screen) {
        // The URI the player was prepared with, which tests compare with stream() of a stored row.
        return ((ExtractorMediaSource) player(screen).getMediaSource()).getUri().toString();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The published videos of the others, newest first, as the recommended feed lists them. */
    private List<JsonObject> recommended(long me) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : store.where("videos", "status", 1)) {
            if (video.get("user_id").getAsLong() != me) {
                videos.add(video);
            }
        }
        videos.sort(Comparator.comparingLong((JsonObject video) -> video.get("id").getAsLong()).reversed());
        return videos;
    }

    private static String stream(JsonObject video) {
        // For a row with url "<base>media/" and filePath "x.mp4?duration_ms=9000" this gives
        // "<base>media/x.mp4?duration_ms=9000".
        return video.get("url").getAsString() + video.get("filePath").getAsString();
    }

    /**
     * First row of that kind for the user whose field equals the value, or null; tests poll this
     * until the app's asynchronous write shows up.
     */
    private JsonObject stored(String kind, long userId, String field, long value) {
        for (JsonObject row : store.where(kind, "user_id", userId)) {
            if (row.get(field).getAsLong() == value) {
                return row;
            }
        }
        return null;
    }

    /**
     * An upward drag at fixed x: down at y=160, move to 100 after 40 ms, up at 40 after 80 ms, so
     * 120 pixels up in all, which the feed takes as a move to the next video.
     */
    private static void swipeUp(View screen) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 160, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 40, 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 40, 40, 0));
    }

    @Test
    public void sceneTabListsMyCoursesAndOpensTheHub() {
        // A seeded account whose scene tab lists exactly two courses.
        logIn("alice", "alice123");
        DashboardActivity dashboard = dashboardOnMain();
        ((XTabLayout) dashboard.findViewById(R.id.tabMainMenu)).getTabAt(0).select();
        Backend.waitFor(() -> tab(dashboard).getView() != null);
        RecyclerView list = tab(dashboard).getView().findViewById(R.id.courses_listing);
        // The course list fills in asynchronously, so the test waits for both rows.
        Backend.waitFor(() -> list.getChildCount() == 2);

        assertEquals("At the Airport", text(list.getChildAt(0), R.id.title));
        // Tapping the second course opens the learning hub and makes that course, id 2, the
        // learner's course.
        list.getChildAt(1).findViewById(R.id.media_container).performClick();
        assertEquals(LearnMethodActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, UserManager.Instance().getLearner().getCourse().getId());
    }

    @Test
    public void feedsPlayTheirFirstVideoRecordAViewAndASwipeMovesOn() {
        long me = logInNewUser();
        // Following user 1 gives the followed-users tab videos to play.
        insert("focus", "user_id", me, "focus_user_id", 1, "status", 1, "is_focus", 1);
        DashboardActivity dashboard = dashboardOnMain();
        View feed = feed(dashboard);
        // Computed after logging in, so the new user's id is known and excluded.
        List<JsonObject> videos = recommended(me);
        assertEquals(stream(videos.get(0)), playing(feed));
        assertTrue(player(feed).getPlayWhenReady());
        assertEquals(videos.get(0).get("title").getAsString(), text(feed, R.id.text_title));
        // A view is recorded asynchronously as a video_views row for this user and video.
        Backend.waitFor(() -> stored("video_views", me, "video_id", videos.get(0).get("id").getAsLong()) != null);
        assertEquals(View.GONE, feed.findViewById(R.id.loading).getVisibility());

        swipeUp(feed);
        // The swipe moves to the next video in the recommended order.
        assertEquals(stream(videos.get(1)), playing(feed));
        Backend.waitFor(() -> stored("video_views", me, "video_id", videos.get(1).get("id").getAsLong()) != null);

        // the followed users' feed: alice's videos, newest first
        ((XTabLayout) dashboard.findViewById(R.id.tabMainMenu)).getTabAt(1).select();
        // Selecting the tab replaces the fragment; the wait ends once the old feed view is gone.
        Backend.waitFor(() -> tab(dashboard).getView() != feed);
        View followed = feed(dashboard);
        // The followed feed starts with that user's newest video, whole query string included.
        assertTrue(playing(followed).endsWith("alice/restaurant.mp4?duration_ms=12000&w=720&h=1280"));
        assertEquals("@alice", text(followed, R.id.text_at_user));
        // The follow badge is hidden for someone already followed; an unfollowed uploader's shows,
        // as checked further down.
        assertEquals(View.GONE, followed.findViewById(R.id.ivFocus).getVisibility());
        swipeUp(followed);
        assertTrue(playing(followed).contains("alice/airport.mp4"));
        // The second video of this feed is stored video 1, so its view row is what appears.
        Backend.waitFor(() -> stored("video_views", me, "video_id", 1) != null);
    }

    @Test
    public void onReturnAShorterFeedPlaysItsLastVideoAndAnEmptyFeedIgnoresSwipes() {
        // An uploader with no password, needed only to own two videos.
        JsonObject hana = insert("users", "username", "hana" + System.nanoTime(), "avatar_server", store.baseUrl(), "avatar", "h.png");
        long hanaId = hana.get("id").getAsLong();
        // Inserted in this order, so the second video gets the larger id and is the newer one.
        JsonObject older = publishedVideo(hanaId, "Boarding", "airport", "hana/boarding.mp4");
        publishedVideo(hanaId, "Lunch", "N/A", "hana/lunch.mp4");
        long me = logInNewUser();
        DashboardActivity dashboard = dashboardOnMain();
        XTabLayout tabs = dashboard.findViewById(R.id.tabMainMenu);
        View recommended = feed(dashboard);

        // following no one, the followed users' feed is empty: a swipe there finds nothing to move to
        tabs.getTabAt(1).select();
        // The view must exist and differ from the recommended feed's.
        Backend.waitFor(() -> tab(dashboard).getView() != null && tab(dashboard).getView() != recommended);
        // The empty load has finished before the swipe, so the swipe meets a feed with nothing in
        // it; the test passes as long as nothing throws.
        Backend.waitForCalls();
        swipeUp(tab(dashboard).getView());

        // coming back to the tab reloads it
        insert("focus", "user_id", me, "focus_user_id", hanaId, "status", 1, "is_focus", 1);
        tabs.getTabAt(2).select();
        // Idling the main looper runs the pending fragment transactions between the two tab
        // switches.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View followed = feed(dashboard);
        // Newest first: the video inserted second plays.
        assertTrue(playing(followed).contains("hana/lunch.mp4"));
        swipeUp(followed);
        assertTrue(playing(followed).contains("hana/boarding.mp4"));

        // the older video is taken down while the user is away
        JsonObject down = new JsonObject();
        down.addProperty("status", 0);
        store.update("videos", older.get("id").getAsLong(), down);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The feed was at position 1 of two videos; after the reload it holds one, so it plays its
        // last video, the newer one, at position 0.
        assertTrue(playing(feed(dashboard)).contains("hana/lunch.mp4"));
    }

    @Test
    public void aLikeIsKept() {
        long me = logInNewUser();
        DashboardActivity dashboard = dashboardOnMain();
        // start() appended the dashboard's controller last.
        ActivityController<?> dashboardController = controllers.get(controllers.size() - 1);
        View feed = feed(dashboard);
        long videoId = recommended(me).get(0).get("id").getAsLong();
        ImageButton like = feed.findViewById(R.id.button_like);
        // The drawable's source resource shows whether the button displays the unliked or the
        // liked icon.
        assertEquals(R.drawable.ic_like_24, shadowOf(like.getDrawable()).getCreatedFromResId());

        like.performClick();
        Backend.waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_red_24);
        // The like is written as a row with is_like 1.
        assertEquals(1, stored("likes", me, "video_id", videoId).get("is_like").getAsInt());
        Backend.waitFor(() -> "1".equals(text(feed, R.id.text_like_count)));

        // leaving and coming back reloads the feed from the server: the like is still there, and counted
        System.err.println("DBG cycle"); dashboardController.pause().stop().start().resume();
        // The reload that resume triggers has finished before the counts are read.
        Backend.waitForCalls();
        assertEquals("1", text(feed, R.id.text_like_count));
        assertEquals(R.drawable.ic_like_red_24, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsAreReadAndPostedAndAOneLetterCommentIsRefused() {
        long me = logInNewUser();
        DashboardActivity dashboard = dashboardOnMain();
        View feed = feed(dashboard);
        long videoId = recommended(me).get(0).get("id").getAsLong();
        // Read from the store, so the test holds whatever comments the video already has.
        int before = store.where("comments", "video_id", videoId).size();

        View popup = openComments(feed, before);
        EditText message = popup.findViewById(R.id.comment_message);
        message.setText("a");
        popup.findViewById(R.id.button_post_comment).performClick();
        // A one-letter message puts an error on the field instead of posting.
        assertEquals(dashboard.getString(R.string.need_2_character_or_more), message.getError().toString());

        // The popup is opened again and its newest content view used.
        popup = openComments(feed, before);
        ((EditText) popup.findViewById(R.id.comment_message)).setText("Nice one!");
        popup.findViewById(R.id.button_post_comment).performClick();
        // A toast confirms the post once the server has answered.
        Backend.waitFor(() -> dashboard.getString(R.string.comment_posted_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, store.where("comments", "video_id", videoId).size());
        // The feed's comment count follows the new total.
        Backend.waitFor(() -> String.valueOf(before + 1).equals(text(feed, R.id.video_comment_count)));

        ListView list = openComments(feed, before + 1).findViewById(R.id.user_comment_list);
        // The new comment is appended last: with 3 earlier comments it is item 3, the fourth.
        UserComment last = (UserComment) list.getAdapter().getItem(before);
        assertEquals("Nice one!", last.getComment().getMessage());
        assertEquals(me, last.getUser().getId());
    }

    /** Opens the comment popup and waits for its count of comments. */
    private View openComments(View feed, int count) {
        // The comment button shows a popup, found through the application's shadow as the latest
        // one.
        feed.findViewById(R.id.button_message).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        // The title is the formatted total, so it matching the expected count means the comments
        // have loaded.
        String title = view.getContext().getString(R.string.total_user_comment, count);
        Backend.waitFor(() -> ((ListView) view.findViewById(R.id.user_comment_list)).getAdapter() != null
                && title.equals(text(view, R.id.title)));
        return view;
    }

    @Test
    public void followFromTheFeedThenUnfollowAndFollowOnTheirPage() {
        long me = logInNewUser();
        DashboardActivity dashboard = dashboardOnMain();
        View feed = feed(dashboard);
        // The uploader of the video the feed shows first.
        long uploader = recommended(me).get(0).get("user_id").getAsLong();
        // The follow badge shows while the uploader isn't followed.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.ivFocus).getVisibility());

        feed.findViewById(R.id.button_focus).performClick();
        Backend.waitFor(() -> feed.findViewById(R.id.ivFocus).getVisibility() == View.GONE);
        // Following writes a focus row with is_focus 1.
        assertEquals(1, stored("focus", me, "focus_user_id", uploader).get("is_focus").getAsInt());

        // Tapping the @user text starts the uploader's page; it is started here from that intent.
        feed.findViewById(R.id.text_at_user).performClick();
        UserVideoActivity page = start(UserVideoActivity.class, shadowOf(dashboard).getNextStartedActivity());
        TextView button = page.findViewById(R.id.button_focus);
        // The button reads as unfollow once the page has loaded a follow that is in place.
        Backend.waitFor(() -> page.getString(R.string.unfollow).equals(button.getText().toString()));
        button.performClick();
        Backend.waitFor(() -> page.getString(R.string.follow).equals(button.getText().toString()));
        // Unfollowing flips is_focus to 0 rather than deleting; stored() finds the same row.
        assertEquals(0, stored("focus", me, "focus_user_id", uploader).get("is_focus").getAsInt());
        button.performClick();
        Backend.waitFor(() -> page.getString(R.string.unfollow).equals(button.getText().toString()));
        assertEquals(1, stored("focus", me, "focus_user_id", uploader).get("is_focus").getAsInt());
    }

    @Test
    public void aUsersPageShowsCountsNameAndThreeListsAndAGridItemPlaysFullScreen() {
        JsonObject hana = insert("users", "username", "hana" + System.nanoTime(), "avatar_server", store.baseUrl(), "avatar", "h.png");
        long hanaId = hana.get("id").getAsLong();
        JsonObject older = publishedVideo(hanaId, "Boarding", "airport", "hana/boarding.mp4");
        JsonObject newer = publishedVideo(hanaId, "Lunch", "N/A", "hana/lunch.mp4");
        // The seeded rows set up every figure checked below. User 2 likes the older video, giving
        // one like received. The uploader likes video 3, which fills the liked tab, and has viewed
        // video 4, which fills the viewed tab. The uploader follows no one, hence 0 Following.
        insert("likes", "user_id", 2, "video_id", older.get("id"), "is_like", 1, "status", 1);
        insert("likes", "user_id", hanaId, "video_id", 3, "is_like", 1, "status", 1);
        insert("video_views", "user_id", hanaId, "video_id", 4, "view_times", 2, "last_view_at", "2026-02-01 10:00:00");
        long me = logInNewUser();
        // The one follower counted on the page.
        insert("focus", "user_id", me, "focus_user_id", hanaId, "status", 1, "is_focus", 1);

        // The video passed in comes from the older row, so its title is the one shown.
        UserVideo shown = new Gson().fromJson(older, UserVideo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVideoActivity.class)
                .putExtra("user_id", (int) me).putExtra("focus_user_id", hanaId).putExtra("user_video", shown);
        UserVideoActivity page = start(UserVideoActivity.class, intent);
        View screen = page.getWindow().getDecorView();
        // Name and counts load separately, so the wait covers both.
        Backend.waitFor(() -> text(screen, R.id.text_username).startsWith("hana") && !text(screen, R.id.text_like_count).isEmpty());
        assertEquals("0 Following", text(screen, R.id.text_focus_count));
        assertEquals("1 Followers", text(screen, R.id.text_follower_count));
        assertEquals("1 Likes", text(screen, R.id.text_like_count));
        assertEquals("Boarding", text(screen, R.id.text_title));

        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(page.getString(R.string.like), pager.getAdapter().getPageTitle(2));
        // Tab 0 lists the uploader's own videos, newest first.
        assertEquals(newer.get("id").getAsLong(), grid(page, pager, 0).getAdapter().getItemId(0));
        assertEquals(older.get("id").getAsLong(), grid(page, pager, 0).getAdapter().getItemId(1));
        // Tab 1 holds the viewed video, tab 2 the liked one.
        assertEquals(4, grid(page, pager, 1).getAdapter().getItemId(0));
        assertEquals(3, grid(page, pager, 2).getAdapter().getItemId(0));

        pager.setCurrentItem(0);
        RecyclerView works = grid(page, pager, 0);
        // Position 1 is the older video.
        works.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The page only records the intent; it is started here.
        HotVideoActivity player = start(HotVideoActivity.class, shadowOf(page).getNextStartedActivity());
        View full = player.getWindow().getDecorView();
        assertEquals(stream(older), playing(full));
        assertTrue(player(full).getPlayWhenReady());
        assertEquals("Boarding", text(full, R.id.text_title));

        // making the same scene from here goes on to the publish form too
        full.findViewById(R.id.button_make_same_scene).performClick();
        // The button asks for a video to be picked, for a result.
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.mp4"))));
        // An OK result with a file URI goes on to the publish form, passing the file's path as
        // video_file.
        assertEquals("/sdcard/a.mp4", shadowOf(player).getNextStartedActivityForResult().intent.getStringExtra("video_file"));
    }

    @Test
    public void aUsersPageOpenedWithoutAVideoLeavesLearnAlone() {
        long me = logInNewUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVideoActivity.class)
                .putExtra("user_id", (int) me).putExtra("focus_user_id", 1L);
        UserVideoActivity page = start(UserVideoActivity.class, intent);
        // Without a video, the learn button starts nothing, even after every backend call is done.
        page.findViewById(R.id.button_learn).performClick();
        Backend.waitForCalls();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The grid of a tab of a user's page, once its videos arrived. */
    private static RecyclerView grid(UserVideoActivity page, ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        // The tag under which a FragmentPagerAdapter keeps each page: the pager's id and the
        // position.
        String tag = "android:switcher:" + R.id.view_pager + ":" + tab;
        Backend.waitFor(() -> {
            Fragment fragment = page.getSupportFragmentManager().findFragmentByTag(tag);
            // Waits until the page's fragment, its view and its list adapter all exist.
            return fragment != null && fragment.getView() != null
                    && ((RecyclerView) fragment.getView().findViewById(R.id.video_list)).getAdapter() != null;
        });
        return page.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.video_list);
    }

    @Test
    public void learnTheSameSceneOpensTheHubWithTheScenesCourse() {
        long me = logInNewUser();
        insert("focus", "user_id", me, "focus_user_id", 1, "status", 1, "is_focus", 1);
        DashboardActivity dashboard = dashboardOnMain();
        ((XTabLayout) dashboard.findViewById(R.id.tabMainMenu)).getTabAt(1).select();
        // Waits until the followed feed shows the expected video before using it.
        Backend.waitFor(() -> tab(dashboard).getView() != null && text(tab(dashboard).getView(), R.id.text_title).equals("Ordering noodles"));
        View feed = feed(dashboard);

        // Learning the same scene sets the learner's course from the video's scene, the restaurant
        // course with id 2.
        feed.findViewById(R.id.button_learn_same_scene).performClick();
        ShadowActivity shadow = shadowOf(dashboard);
        Backend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(LearnMethodActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("restaurant", UserManager.Instance().getLearner().getCourse().getScene());
        assertEquals(2, UserManager.Instance().getLearner().getCourse().getId());
    }

    @Test
    public void speakAlongShowsWhatWasRecognised() {
        logInNewUser();
        DashboardActivity dashboard = dashboardOnMain();
        View feed = feed(dashboard);
        // The recognizer returns this phrase on its next use.
        SpeechRecognizer.queueSpeech("may I see your passport");

        feed.findViewById(R.id.button_test).performClick();
        TextView result = feed.findViewById(R.id.text_speech_result);
        Backend.waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("may I see your passport", result.getText().toString());
        // Speaking along pauses playback.
        assertFalse(player(feed).getPlayWhenReady());
    }

    @Test
    public void aPickedVideoIsPublishedAfterTheFormsChecks() throws Exception {
        long me = logInNewUser();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // A 2048-byte file of zeros; its length comes back as the stored video_size.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        DashboardActivity dashboard = dashboardOnMain();
        feed(dashboard).findViewById(R.id.button_make_same_scene).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        // Picking asks for any video type.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());

        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        ShadowActivity.IntentForResult form = shadowOf(dashboard).getNextStartedActivityForResult();
        // The picked file's path travels to the form as video_file.
        assertEquals(clip.getPath(), form.intent.getStringExtra("video_file"));
        PublishItemActivity publish = start(PublishItemActivity.class, form.intent);
        EditText title = publish.findViewById(R.id.edit_title);
        EditText introduction = publish.findViewById(R.id.edit_introduction);

        publish.findViewById(R.id.button_publish_course).performClick();
        // An empty title is refused first.
        assertEquals(publish.getString(R.string.error_input_title), title.getError().toString());
        title.setText("Hi");
        introduction.setText("At the front desk");
        publish.findViewById(R.id.button_publish_course).performClick();
        // Two letters are still refused, and the form stays open.
        assertEquals(publish.getString(R.string.error_atlease_3), title.getError().toString());
        assertFalse(publish.isFinishing());

        title.setText("Checking out");
        GridView scenes = publish.findViewById(R.id.scene_list);
        // The scene choices load asynchronously; three are expected.
        Backend.waitFor(() -> scenes.getAdapter() != null && scenes.getChildCount() == 3);
        // Item 2 is the hotel scene.
        scenes.performItemClick(scenes.getChildAt(2), 2, 2);
        assertEquals("hotel", text(publish.getWindow().getDecorView(), R.id.text_scene));
        publish.findViewById(R.id.button_publish_course).performClick();
        // With a long enough title and a scene chosen, the form finishes.
        assertTrue(publish.isFinishing());

        // The form's result is handed back to the dashboard, which does the upload.
        shadowOf(dashboard).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        // The upload is asynchronous; the new user's first video row is the published one.
        Backend.waitFor(() -> !store.where("videos", "user_id", me).isEmpty());
        JsonObject video = store.where("videos", "user_id", me).get(0);
        assertEquals("Checking out", video.get("title").getAsString());
        assertEquals("At the front desk", video.get("description").getAsString());
        assertEquals("hotel", video.get("scene").getAsString());
        assertEquals(2048, video.get("video_size").getAsInt());
        // A positive cover size shows that a cover was made and sent with the video.
        assertTrue(video.get("cover_size").getAsInt() > 0);
        Backend.waitFor(() -> dashboard.getString(R.string.video_published).equals(ShadowToast.getTextOfLatestToast()));
    }
}
