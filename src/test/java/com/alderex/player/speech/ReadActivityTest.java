/*
 * Drives ReadActivity under Robolectric against the backend's Store: each test queues recognised
 * phrases on SpeechRecognizer, presses play or posts the segment-finished event, then checks the
 * score dialog and the study records the activity uploaded. setUp places user 1, student 11,
 * course 901 and the character on the shared UserManager learner, and counts the existing
 * study_records. newRecords later skips that count, so only this test's uploads are checked. open
 * sets the learner's learn mode before building the activity. tearDown waits for outstanding
 * backend calls before destroying it.
 */
package com.alderex.player.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.ReadActivity;
import com.alderex.player.activity.data.model.CommonStatus;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.controller.UserManager;
import com.alderex.stubserver.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechRecognizer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Read a course aloud, and the speaking game, on ReadActivity with the speech queued on the recogniser. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    /**
     * The same id appears inside COURSE, which has two segments: sequence 1 and sequence 2, the
     * second marked isLast 1.
     */
    private static final int COURSE_ID = 901;
    private static final String COURSE = "{\"id\":901,\"title\":\"At the zoo\",\"scene\":\"zoo\",\"cover\":\"/cover/zoo.png\","
            + "\"language\":1,\"version\":1,\"ignore_word\":\"\",\"segments\":["
            + "{\"id\":1,\"sequence\":1,\"start\":0,\"end\":2000,\"script\":\"Hello there.\",\"pinyin\":\"\","
            + "\"answer\":\"Hello there.\",\"character\":\"Tom\",\"mp3\":\"\",\"isLast\":0},"
            + "{\"id\":2,\"sequence\":2,\"start\":2000,\"end\":5000,\"script\":\"I like the big lion!\",\"pinyin\":\"\","
            + "\"answer\":\"I like the big lion!\",\"character\":\"Tom\",\"mp3\":\"\",\"isLast\":1}]}";

    private final Gson gson = new Gson();
    private Store store;
    private ActivityController<ReadActivity> controller;
    private ReadActivity activity;
    /**
     * How many study_records existed when setUp ended; newRecords drops that many from the front
     * of the kind's list.
     */
    private int recordsBefore;

    @Before
    public void setUp() {
        store = Backend.server().store();
        // Empties whatever speech an earlier test left queued, so it cannot answer this test's
        // recognitions.
        SpeechRecognizer.clearSpeech();
        store.issueToken(1);
        UserManager.Instance().setUser(gson.fromJson(store.findById("users", 1), User.class));
        Learner learner = UserManager.Instance().getLearner();
        learner.setStudent(gson.fromJson(store.findById("students", 11), Student.class));
        JsonObject course = store.findById("courses", COURSE_ID);
        // The course is inserted only when absent, so repeated setUp calls on the same store don't
        // add it twice.
        if (course == null) {
            course = store.insert("courses", JsonParser.parseString(COURSE).getAsJsonObject());
        }
        learner.setCourse(gson.fromJson(course, Course.class));
        // Both segments of COURSE are spoken by "Tom"; tearDown clears the character again on the
        // shared learner.
        learner.setCharacter("Tom");
        recordsBefore = store.all("study_records").size();
    }

    @After
    public void tearDown() {
        // Waits before destroying so uploads still in flight are stored before the next test takes
        // its record count.
        Backend.waitForCalls();
        if (controller != null) {
            controller.destroy();
        }
        UserManager.Instance().getLearner().setCharacter(null);
    }

    @Test
    public void readAloudScoresAndUploadsEachLineThenShowsTheScoreWithTheWrongWords() {
        // The airport course: four lines, then the right and wrong answer clips, which are not read.
        UserManager.Instance().getLearner().setCourse(gson.fromJson(store.findById("courses", 1), Course.class));
        // Course 1 comes from the store's own data rather than from setUp.
        open("READ");
        SpeechRecognizer.queueSpeech("good morning may I see your passport");
        SpeechRecognizer.queueSpeech("here you are");
        SpeechRecognizer.queueSpeech("what is the purpose of your visit");
        SpeechRecognizer.queueSpeech("I am hear on holiday");
        activity.findViewById(R.id.buttonPlay).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Backend.waitForCalls();

        // The script view is left on the last read line, shown with its answer's punctuation.
        assertEquals("I am here on holiday.", text(R.id.scriptText));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("95", ((TextView) dialog.findViewById(R.id.scoreText)).getText().toString());
        // The wrong words list the expected word "here", not the heard "hear"; trim drops
        // surrounding spacing.
        assertEquals("here", ((TextView) dialog.findViewById(R.id.wrongWordsText)).getText().toString().trim());

        List<JsonObject> records = newRecords();
        assertEquals(4, records.size());
        assertRecord(records.get(0), 1, 100, "good morning may i see your passport", "good morning may i see your passport");
        assertRecord(records.get(3), 4, 80, "i am here on holiday", "i am hear on holiday");
        // READ mode uploads device type "TV", while the game test expects "APP_ANDROID".
        assertEquals("TV", records.get(0).get("device_type").getAsString());
        // All four records of one reading share a single test_id.
        assertEquals(records.get(0).get("test_id"), records.get(3).get("test_id"));

        dialog.findViewById(R.id.closeButton).performClick();
        // Closing the score dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sayingNothingKeepsTheSegment() {
        open("READ");
        SpeechRecognizer.queueSpeech("");
        activity.findViewById(R.id.buttonPlay).performClick();
        // An empty recognition clears the script text, hides the recognising icon and uploads
        // nothing.
        Backend.waitFor(() -> text(R.id.scriptText).isEmpty());
        Backend.waitForCalls();
        assertEquals(View.GONE, activity.findViewById(R.id.recognizeIcon).getVisibility());
        assertEquals(0, newRecords().size());

        // The next recognition (the manager starts one when a segment has played) still answers the first segment.
        SpeechRecognizer.queueSpeech("hello there");
        // Posting this event from the test stands in for a segment finishing playback; the
        // expected record still has sequence 1.
        EventBus.getDefault().post(new MessageEvent<>(CommonStatus.SEGMENT_PLAY_FINISHED.getValue(), "again"));
        Backend.waitFor(() -> newRecords().size() == 1);
        List<JsonObject> records = newRecords();
        assertRecord(records.get(0), 1, 100, "hello there", "hello there");
    }

    @Test
    public void speakingGameMovesOnAfterEachRightLineAndUploadsTheSteps() {
        open("GAME");
        // In GAME mode the test waits for the course-loaded text before pressing play.
        Backend.waitFor(() -> text(R.id.scriptText).equals(activity.getString(R.string.course_loaded)));
        SpeechRecognizer.queueSpeech("Hello there");
        SpeechRecognizer.queueSpeech("I like the big lion");
        activity.findViewById(R.id.buttonPlay).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Backend.waitForCalls();

        // The game dialog shows the count of right lines, 2. The per-record scores 0 and 1 are the
        // count before each line.
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scoreText)).getText().toString());
        List<JsonObject> records = newRecords();
        assertEquals(2, records.size());
        assertRecord(records.get(0), 1, 0, "hello there", "hello there");
        assertRecord(records.get(1), 2, 1, "i like the big lion", "i like the big lion");
        assertEquals("APP_ANDROID", records.get(1).get("device_type").getAsString());
        assertEquals(200, records.get(1).get("status").getAsInt());
    }

    private void open(String learn) {
        UserManager.Instance().getLearner().setLearn(learn);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        controller = Robolectric.buildActivity(ReadActivity.class).setup();
        activity = controller.get();
        // Play does nothing before the course's lines have arrived.
        Backend.waitForCalls();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The study records stored since the test began, by sequence (uploads may overtake each other). */
    private List<JsonObject> newRecords() {
        List<JsonObject> all = store.all("study_records");
        // Copies the new tail so that sorting it leaves the store's list untouched.
        List<JsonObject> records = new ArrayList<>(all.subList(recordsBefore, all.size()));
        // Sorting by sequence lets tests index records by line even when uploads finish out of
        // order.
        records.sort(Comparator.comparingInt(record -> record.get("sequence").getAsInt()));
        return records;
    }

    private static void assertRecord(JsonObject record, int sequence, int score, String script, String answer) {
        assertEquals(sequence, record.get("sequence").getAsInt());
        assertEquals(score, record.get("score").getAsInt());
        assertEquals(script, record.get("script").getAsString());
        assertEquals(answer, record.get("answer").getAsString());
        // 11 is the student placed on the learner in setUp.
        assertEquals(11, record.get("student_id").getAsInt());
        // Compared with the learner's current course, so the same check serves course 1 and course
        // 901.
        assertEquals(UserManager.Instance().getLearner().getCourse().getId(), record.get("course_id").getAsInt());
        assertFalse(record.get("wav").getAsString().isEmpty());
        // The recogniser's recording: a 44-byte header and half a second of 16 kHz 16-bit samples.
        assertEquals(44 + 16000, record.get("wav_size").getAsInt());
    }
}
