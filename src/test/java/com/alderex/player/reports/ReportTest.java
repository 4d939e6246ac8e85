/*
 * Exercises the dashboard's report page against the stub server's store: each test inserts study
 * records directly, opens the report tab and reads the list adapter's rows and the learn counters.
 * setUp logs in a new user and stores one course, and every record() call writes both of their
 * ids, so setUp must run before any record is stored. The tests cover records grouped into rows by
 * test id within the current week, pull-to-refresh reloading, a Monday-first locale, destroying
 * the screen before the reply arrives, and a row opening WrongWordsActivity with per-word miss
 * counts.
 */
package com.alderex.player.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.WrongWordsActivity;
import com.alderex.player.controller.UserManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The report page (this week's tests and the learn counts) and the wrong words of one test. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; eight of these put a record well outside the current
     * week.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * Set in setUp and written into every record, so the stored rows belong to this run's course.
     */
    private long courseId;
    /**
     * The logged-in learner's student id, written into every record so the report shown for that
     * learner includes them.
     */
    private int studentId;

    @Before
    public void setUp() {
        String name = "rita" + System.nanoTime();
        Accounts.newUser(name, "+8613700000001");
        Accounts.logIn(name);
        studentId = UserManager.Instance().getLearner().getStudent().getId();
        JsonObject course = new JsonObject();
        course.addProperty("title", "At the zoo");
        course.addProperty("scene", "zoo");
        // insert returns the stored object with its assigned id, and record() reuses that id as
        // course_id.
        courseId = Backend.server().store().insert("courses", course).get("id").getAsLong();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weeklyReportShowsTheWeeksTestsAndCountsAndPullReloads() {
        // The spinner starts the refresh when its animation ends, which takes the screen drawing frames.
        ShadowView.setUseRealViewAnimations(true);
        // Both switches are global, so the finally block turns them off again for later tests.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            long now = System.currentTimeMillis();
            // The two READ records share test id now and score 70 and 80, so they make one row
            // averaging (70 + 80) / 2 = 75, shown as "read 75.00/AVG".
            record(now, "READ", 70, "I like the lion.", "i like lion", now);
            record(now, "READ", 80, "The lion is big!", "lion is", now);
            // The GAME record under now + 1 makes the second row. The TEST record is dated eight
            // days back, so it is left out of the list, yet the test counter still reads 1.
            record(now + 1, "GAME", 3, "It is a zebra.", "it is a zebra", now);
            record(now + 2, "TEST", 90, "Hello.", "hello", now - 8 * DAY_MS);

            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            ListView list = reportList(dashboard);
            TextView practise = dashboard.findViewById(R.id.practise);
            // The wait lasts until the list has an adapter and the practise counter has text, so
            // the checks below read loaded values.
            Backend.waitFor(() -> list.getAdapter() != null && practise.length() > 0);

            assertEquals(2, list.getAdapter().getCount());
            assertRow(list, 0, "At the zoo", "read 75.00/AVG");
            assertRow(list, 1, "At the zoo", "game");
            // No PRACTISE record exists yet, so that counter is 0, while the GAME and TEST records
            // give 1 each.
            assertEquals("0", practise.getText().toString());
            assertEquals("1", ((TextView) dashboard.findViewById(R.id.game)).getText().toString());
            assertEquals("1", ((TextView) dashboard.findViewById(R.id.test)).getText().toString());

            // Keeping the first adapter lets the wait below detect the reload, which sets a new
            // adapter instead of refilling the old one.
            ListAdapter before = list.getAdapter();
            // A PRACTISE record under a new test id adds a third row and raises the practise count
            // to 1 once the pull reloads.
            record(now + 3, "PRACTISE", 60, "Goodbye.", "goodbye", now);
            pullDown(dashboard.findViewById(R.id.swipeContainer));
            Backend.waitFor(() -> list.getAdapter() != before && practise.getText().toString().equals("1"));
            assertEquals(3, list.getAdapter().getCount());
            assertRow(list, 2, "At the zoo", "practise");
            // When the reload has finished, the spinner must be off again.
            assertFalse(((SwipeRefreshLayout) dashboard.findViewById(R.id.swipeContainer)).isRefreshing());
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void aPhoneWhoseWeeksStartOnMondayReportsThisWeek() {
        // The default locale and zone are saved so the finally block can restore them for later
        // tests.
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // A weekday other than Sunday in one of two zones a day apart, on a phone set to the UK.
        TimeZone weekday = TimeZone.getTimeZone("GMT-12");
        // GMT+14 runs 26 hours ahead of GMT-12, so when GMT-12 is on Sunday, GMT+14 is on Monday
        // or Tuesday.
        if (Calendar.getInstance(weekday).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekday = TimeZone.getTimeZone("GMT+14");
        }
        TimeZone.setDefault(weekday);
        // Under Locale.UK, Calendar weeks start on Monday; a record made now must still land in
        // this week's report.
        Locale.setDefault(Locale.UK);
        try {
            long now = System.currentTimeMillis();
            record(now, "TEST", 90, "Hello.", "hello", now);
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            ListView list = reportList(dashboard);
            Backend.waitFor(() -> list.getAdapter() != null);
            // Outstanding calls are drained after the adapter appears, so a later reply cannot
            // change the list after the count is read.
            Backend.waitForCalls();
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void leavingBeforeTheReportArrivesIsQuiet() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        Backend.waitForCalls();
        controller.get().findViewById(R.id.navigation_report).performClick();
        // Main-looper tasks run singly, so the report list exists but its reply has not yet been
        // handled.
        while (controller.get().findViewById(R.id.list_report) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView list = controller.get().findViewById(R.id.list_report);

        // The screen is destroyed before the backend is drained, so the reply reaches a destroyed
        // screen and must leave the list without an adapter.
        controller.pause().stop().destroy();
        Backend.waitForCalls();
        assertNull(list.getAdapter());
    }

    @Test
    public void reportRowOpensTheTestsScoreWrongWordsAndSentences() {
        long now = System.currentTimeMillis();
        // Three READ records share one test id and score 70, 80 and 100, which makes one report
        // row.
        record(now, "READ", 70, "I like the lion.", "i like lion", now);
        record(now, "READ", 80, "The lion is big!", "lion is", now);
        record(now, "READ", 100, "It is a zebra.", "it is a zebra", now);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView list = reportList(dashboard);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Tapping the row's container must start WrongWordsActivity with the row's test id as the
        // "test_id" extra.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_container).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WrongWordsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(now, intent.getLongExtra("test_id", 0));

        WrongWordsActivity words = Robolectric.buildActivity(WrongWordsActivity.class, intent).setup().get();
        TextView score = words.findViewById(R.id.score);
        Backend.waitFor(() -> score.length() > 0);
        // The three scores average (70 + 80 + 100) / 3 = 83.33, shown as 83.
        assertEquals("83", score.getText().toString());
        assertEquals("zoo", ((TextView) words.findViewById(R.id.scene)).getText().toString());
        Map<String, String> wrongWords = rows(words.findViewById(R.id.wrong_words));
        // Each script is compared with its answer. "the" is missing from both "i like lion" and
        // "lion is", and "big" only from the second, so the counts are the→2 and big→1.
        assertEquals(Map.of("the", "2", "big", "1"), wrongWords);
        Map<String, String> sentences = rows(words.findViewById(R.id.records));
        // Only sentences with a missed word are listed, each with its own score; the zebra line
        // scored 100 and is absent.
        assertEquals(Map.of("I like the lion.", "70", "The lion is big!", "80"), sentences);
    }

    /** Stores a study record as the speech-scored courses upload it. */
    private void record(long testId, String learn, int score, String script, String answer, long at) {
        // test_id groups records into one report row, learn decides the row label and counter, and
        // begin_at places the record in a week.
        JsonObject record = new JsonObject();
        record.addProperty("actor", "Tom");
        record.addProperty("device_type", "APP_ANDROID");
        record.addProperty("test_id", testId);
        record.addProperty("device_id", "device");
        record.addProperty("score", score);
        // A new SimpleDateFormat uses the default zone and locale at call time, so in the Monday
        // test it formats with the zone and UK locale set just before.
        record.addProperty("begin_at", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(at)));
        record.addProperty("school_id", 1);
        record.addProperty("class_id", 1);
        record.addProperty("student_id", studentId);
        record.addProperty("learn", learn);
        record.addProperty("sequence", 1);
        record.addProperty("course_id", courseId);
        record.addProperty("scene", "zoo");
        record.addProperty("script", script);
        record.addProperty("answer", answer);
        record.addProperty("wav", "a.wav");
        record.addProperty("status", 200);
        // The record goes straight into the stub store, not through the app.
        Backend.server().store().insert("study_records", record);
    }

    /** Opens the report page of the dashboard and returns its list once the page shows it. */
    private static ListView reportList(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.navigation_report).performClick();
        Backend.waitFor(() -> dashboard.findViewById(R.id.list_report) != null);
        return dashboard.findViewById(R.id.list_report);
    }

    private static void assertRow(ListView list, int position, String title, String learn) {
        // The row is built by getView with no recycled view, independent of the list's layout.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.course)).getText().toString());
        assertEquals(learn, ((TextView) row.findViewById(R.id.learn_data)).getText().toString());
    }

    /**
     * Keys on the word or sentence text, so a repeated key keeps only its last count; both lists
     * use the wrong_word and wrong_times ids.
     */
    private static Map<String, String> rows(ListView list) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.wrong_word)).getText().toString(),
                    ((TextView) row.findViewById(R.id.wrong_times)).getText().toString());
        }
        return rows;
    }

    /** A finger drags down the page and lets go. */
    private static void pullDown(View view) {
        // Every event shares one down time, as one gesture requires.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Forty moves in 20-pixel steps from y 20 to y 800, each 20 ms after the last, make one
        // long downward drag.
        for (int y = 20; y <= 800; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at y 800, then one second of main-looper time lets the spinner
        // animation run and start the refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 820, MotionEvent.ACTION_UP, x, 800, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
