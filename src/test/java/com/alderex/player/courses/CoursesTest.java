/*
 * Drives the course screens under Robolectric against the stub backend. Each test logs in as the
 * seeded user and clears the chosen learn method first. Tests pick a course by reading its seeded
 * JSON from the backend store, mapping it with Gson and setting it on the shared learner
 * singleton, which the activities read. Playback tests run the main looper by hand with idle and
 * idleFor, so player preparation and segment timers happen at chosen moments. Follow-along tests
 * register the shared ENDS subscriber on the EventBus and count the events in its codes list.
 */
package com.alderex.player.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.BuyCourseActivity;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.LearnMethodActivity;
import com.alderex.player.activity.PractiseActivity;
import com.alderex.player.activity.ReadActivity;
import com.alderex.player.activity.TestActivity;
import com.alderex.player.activity.WatchActivity;
import com.alderex.player.activity.WatchVideoActivity;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.controller.UserManager;
import com.alderex.player.speech.PractiseAndTestTest;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The course jobs: browse my courses, choose how to learn, watch, follow along, buy. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * Shared by all tests, registered only inside the tests that need it and always unregistered
     * in finally, so a failing test never leaves it subscribed.
     */
    private static final PractiseAndTestTest.Ends ENDS = new PractiseAndTestTest.Ends();

    @Before
    public void logIn() {
        // Drains the activity the login flow started, so a later getNextStartedActivity in a test
        // sees only what that test started.
        shadowOf(Backend.logIn("alice", "alice123")).getNextStartedActivity();
        // The learner is a singleton, so a learn method left by an earlier test is cleared here.
        UserManager.Instance().getLearner().setLearn(null);
    }

    /** A seeded course as the app reads it, made the learner's current course. */
    private static Course learn(int courseId) {
        // The same Course instance becomes the current course and is returned, so callers can pass
        // it on, as the buy test does.
        Course course = new Gson().fromJson(Backend.server().store().findById("courses", courseId), Course.class);
        UserManager.Instance().getLearner().setCourse(course);
        return course;
    }

    private static Segment segment(int segmentId) {
        // Always searches course 1's segments, whatever course is current.
        for (JsonElement item : Backend.server().store().findById("courses", 1).getAsJsonArray("segments")) {
            if (item.getAsJsonObject().get("id").getAsInt() == segmentId) {
                return new Gson().fromJson(item, Segment.class);
            }
        }
        // An unknown id fails the test at once instead of comparing against null fields.
        throw new AssertionError("no segment " + segmentId);
    }

    @Test
    public void learnPageListsMyCoursesAndOpensTheHub() {
        // setup runs the activity through create, start and resume.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.recycleView);
        // The courses load asynchronously, so this waits until the adapter is set and exactly the
        // user's two seeded courses are laid out as rows.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals("At the Airport", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("restaurant", ((TextView) list.getChildAt(1).findViewById(R.id.scene)).getText().toString());
        // Tapping the second row must both store course 2 as current and open the hub, as the next
        // assertions check.
        list.getChildAt(1).findViewById(R.id.media_container).performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LearnMethodActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, UserManager.Instance().getLearner().getCourse().getId());
    }

    @Test
    public void leavingTheLearnPageBeforeItsCoursesArriveIsSafe() {
        // Only created and started, then torn down before the backend's course reply can be
        // delivered.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).create().start();
        dashboard.stop().destroy();
        // the courses arrive for a page that has gone
        Backend.waitForCalls();
        assertTrue(dashboard.get().isDestroyed());
    }

    @Test
    public void eachLearnMethodOpensItsScreenWithTheMethodSet() {
        learn(1);
        LearnMethodActivity hub = Robolectric.buildActivity(LearnMethodActivity.class).setup().get();

        // Each button both starts its screen and writes its learn method to the learner; watch
        // also sets the speed to "normal".
        hub.findViewById(R.id.button_watch).performClick();
        assertEquals(WatchVideoActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("LEARN", UserManager.Instance().getLearner().getLearn());
        assertEquals("normal", UserManager.Instance().getLearner().getSpeed());

        hub.findViewById(R.id.button_follow).performClick();
        assertEquals(WatchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("FOLLOW", UserManager.Instance().getLearner().getLearn());

        hub.findViewById(R.id.button_practise).performClick();
        assertEquals(PractiseActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("PRACTISE", UserManager.Instance().getLearner().getLearn());

        hub.findViewById(R.id.button_test).performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TEST", UserManager.Instance().getLearner().getLearn());

        hub.findViewById(R.id.button_read).performClick();
        assertEquals(ReadActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("READ", UserManager.Instance().getLearner().getLearn());

        // Game opens the same ReadActivity as read, told apart only by the learn method "GAME".
        hub.findViewById(R.id.button_game).performClick();
        assertEquals(ReadActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("GAME", UserManager.Instance().getLearner().getLearn());

        hub.findViewById(R.id.button_buy).performClick();
        Intent buy = shadowOf(hub).getNextStartedActivity();
        assertEquals(BuyCourseActivity.class.getName(), buy.getComponent().getClassName());
        // The course travels as a parcelable extra under "course".
        assertEquals(1, ((Course) buy.getParcelableExtra("course")).getId());
    }

    @Test
    public void watchesAtSlowAndNormalSpeedOncePrepared() {
        learn(1);
        WatchVideoActivity watch = Robolectric.buildActivity(WatchVideoActivity.class).setup().get();
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) watch.findViewById(R.id.player_view)).getPlayer();
        View play = watch.findViewById(R.id.button_play);

        // Loading sets the media source at once, but the player only becomes ready when queued
        // main-looper work runs.
        watch.findViewById(R.id.button_load_slow_speed).performClick();
        assertTrue(uri(player).endsWith("/tv/english/airport/airport_slow_english.mp4"));
        play.performClick();
        // The first tap comes before the player is ready, so playWhenReady stays false.
        assertFalse("play waits for the video to be ready", player.getPlayWhenReady());
        // Runs the queued preparation so the next tap can start playback.
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        assertTrue(player.getPlayWhenReady());
        // Once slow playback starts, the normal-speed label is hidden.
        assertEquals(View.INVISIBLE, watch.findViewById(R.id.textView_normalspeed).getVisibility());

        // Pauses first, so the normal-speed load that follows starts paused.
        play.performClick();
        assertFalse(player.getPlayWhenReady());
        watch.findViewById(R.id.button_load_normal_speed).performClick();
        assertTrue(uri(player).endsWith("/tv/english/airport/airport_normal_english.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void thePauseIconStaysWhenThePlayingVideoIsReadyAgain() {
        learn(1);
        WatchVideoActivity watch = Robolectric.buildActivity(WatchVideoActivity.class).setup().get();
        FloatingActionButton play = watch.findViewById(R.id.button_play);
        watch.findViewById(R.id.button_load_normal_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        // as the player reports after a rebuffer or a seek
        watch.onPlayerStateChanged(true, Player.STATE_READY);
        assertEquals(R.drawable.ic_pause_white_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theWatchScreenReleasesItsPlayerHoweverItEnds() {
        learn(1);
        ActivityController<WatchVideoActivity> watch = Robolectric.buildActivity(WatchVideoActivity.class).setup();
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) watch.get().findViewById(R.id.player_view)).getPlayer();
        watch.get().findViewById(R.id.button_load_normal_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whichever lifecycle step releases the player, after the full pause, stop and destroy
        // sequence it must report STATE_IDLE.
        watch.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void watchScreensOpenWithNoCurrentCourse() {
        // With no current course, both screens must accept taps without finishing or crashing.
        UserManager.Instance().getLearner().setCourse(null);
        WatchActivity follow = Robolectric.buildActivity(WatchActivity.class).setup().get();
        follow.findViewById(R.id.buttonPlay).performClick();
        assertFalse(follow.isFinishing());
        WatchVideoActivity watch = Robolectric.buildActivity(WatchVideoActivity.class).setup().get();
        watch.findViewById(R.id.button_load_normal_speed).performClick();
        // A normal-speed load with no course sets no media source.
        assertNull(((SimpleExoPlayer) ((PlayerView) watch.findViewById(R.id.player_view)).getPlayer()).getMediaSource());
    }

    private static String uri(SimpleExoPlayer player) {
        // Assumes the player holds an ExtractorMediaSource; any other source makes the cast fail
        // the test.
        return ((ExtractorMediaSource) player.getMediaSource()).getUri().toString();
    }

    /** The follow-along screen of course 1, once its segment buttons are built. */
    private static WatchActivity followAlong() {
        learn(1);
        // FOLLOW makes WatchActivity build the numbered segment buttons.
        UserManager.Instance().getLearner().setLearn("FOLLOW");
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class).setup().get();
        GridLayout panel = watch.findViewById(R.id.button_panel);
        // The segment buttons are added once the segments load asynchronously, so this waits for
        // the first one.
        Backend.waitFor(() -> panel.getChildCount() > 0);
        return watch;
    }

    @Test
    public void followsAlongSegmentBySegment() {
        // Registered before the screen opens, so end reports from the first segment are counted.
        EventBus.getDefault().register(ENDS);
        try {
            WatchActivity watch = followAlong();
            GridLayout panel = watch.findViewById(R.id.button_panel);

            watch.findViewById(R.id.buttonPlay).performClick();
            PlayerView view = watch.findViewById(R.id.player_view);
            SimpleExoPlayer player = (SimpleExoPlayer) view.getPlayer();
            assertTrue(uri(player).endsWith("/tv/english/airport/airport_follow_english.mp4"));
            // Tapping play must show and play segment 101 from its start.
            assertPlays(watch, player, segment(101));

            watch.findViewById(R.id.buttonNext).performClick();
            assertPlays(watch, player, segment(102));
            watch.findViewById(R.id.buttonPrev).performClick();
            assertPlays(watch, player, segment(101));
            // Buttons are labelled from 1 in segment order, so the third, labelled "3", plays
            // segment 103.
            panel.getChildAt(2).performClick();
            assertEquals("3", ((TextView) panel.getChildAt(2)).getText().toString());
            assertPlays(watch, player, segment(103));

            // One button for each line: the answer clips are not part of the follow-along script.
            assertEquals(4, panel.getChildCount());
        } finally {
            EventBus.getDefault().unregister(ENDS);
        }
    }

    @Test
    public void theShownPlayerReportsASegmentEndsOnceAndPlayingAgainReleasesTheOldPlayer() throws Exception {
        EventBus.getDefault().register(ENDS);
        try {
            WatchActivity watch = followAlong();
            PlayerView view = watch.findViewById(R.id.player_view);

            watch.findViewById(R.id.buttonPlay).performClick();
            SimpleExoPlayer first = (SimpleExoPlayer) view.getPlayer();
            // Taken before play, so the later check can require exactly one more end report.
            int ended = ENDS.codes.size();
            assertPlays(watch, first, segment(101));
            // ShadowLog keeps the player's log lines, showing that this player went through
            // buffering.
            assertTrue(ShadowLog.getLogsForTag("CourseVideoPlayer").stream().anyMatch(log -> log.msg.equals("ExoPlayer: STATE_BUFFERING")));
            // The real sleep and the idle give any duplicate end report time to arrive; the count
            // must still have grown by exactly one.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ended + 1, ENDS.codes.size());

            // A second play tap must put a new player in the view, leave the old one idle and move
            // on to segment 102.
            watch.findViewById(R.id.buttonPlay).performClick();
            SimpleExoPlayer second = (SimpleExoPlayer) view.getPlayer();
            assertNotSame(first, second);
            assertEquals(Player.STATE_IDLE, first.getPlaybackState());
            assertPlays(watch, second, segment(102));
        } finally {
            EventBus.getDefault().unregister(ENDS);
        }
    }

    /** The segment's script and translation show, and its span plays from its start and stops after its end. */
    private static void assertPlays(WatchActivity watch, SimpleExoPlayer player, Segment segment) {
        // The script view shows the script and pinyin joined by a newline.
        assertEquals(segment.getScript() + "\n" + segment.getPinyin(), script(watch));
        // The position must equal the segment start right after the tap, so the seek has to happen
        // synchronously.
        assertEquals(segment.getStart(), player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        // Advances the looper clock to 200 ms before the end; for a segment from 1000 to 3000 it
        // idles 1800 ms, and playback must continue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(segment.getEnd() - segment.getStart() - 200));
        assertTrue(player.getPlayWhenReady());
        int ended = ENDS.codes.size();
        // Another 400 ms takes the clock 200 ms past the end, where the stop must already have
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Waits for the player's own end report, so it cannot arrive after the next click.
        Backend.waitFor(() -> ENDS.codes.size() > ended);
        assertFalse(player.getPlayWhenReady());
        // The stop lands after the segment end, never before it.
        assertTrue(player.getCurrentPosition() > segment.getEnd());
    }

    private static String script(WatchActivity watch) {
        return ((TextView) watch.findViewById(R.id.scriptText)).getText().toString();
    }

    @Test
    public void payAnswersWeChatNotInstalledAndRecordsNoPurchase() throws Exception {
        Course course = learn(3);
        // Builds the intent the hub sends, with the course as a parcelable extra, so the buy
        // screen can be opened directly.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("course", course)
                .setClassName("com.alderex.player", BuyCourseActivity.class.getName());
        BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class, intent).setup().get();
        // Course 3's seeded price is shown as "25".
        assertEquals("25", ((TextView) buy.findViewById(R.id.course_price)).getText().toString());

        buy.findViewById(R.id.buttonPay).performClick();
        // The sleep gives the payment request time to return, and waitFor(true) then runs whatever
        // it posted to the main thread.
        Thread.sleep(300);
        Backend.waitFor(() -> true);

        // With the payment app absent, the screen shows the not-installed toast, stores no order
        // for student 11, stays open and starts nothing.
        assertEquals(buy.getString(R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.server().store().where("orders", "student_id", 11).isEmpty());
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }
}
