/*
 * Drives PractiseActivity and TestActivity through seeded course 1, with ExoPlayer playback
 * advanced on Robolectric's clock and answers given as speech queued on the recogniser. setUp
 * issues a token for user 1 and puts that user, student 11 and course 1 on the shared learner. It
 * also registers Ends on the EventBus so each end the player posts is recorded in order. tearDown
 * unregisters it, drains backend calls, destroys any screen and clears the learner's character and
 * learn. open picks the first character, playUntil advances time until a condition holds, and
 * playUntilEnd checks the kind of each end by position. The last two tests cover a screen with no
 * course and the word matching of ScriptCompareHelper.
 */
package com.alderex.player.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.PractiseActivity;
import com.alderex.player.activity.TestActivity;
import com.alderex.player.activity.data.model.CommonStatus;
import com.alderex.player.activity.data.model.ComparedResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.common.Language;
import com.alderex.player.common.ScriptCompareHelper;
import com.alderex.player.controller.UserManager;
import com.alderex.stubserver.Store;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Practise and test a course (seed course 1, "airport", as alice's student): choose a character,
 * play, and answer the lines by speech queued on the recogniser. Lines 101-103 are answered, 104
 * closes the course, 105 and 106 are the right-answer and wrong-answer clips.
 */
@RunWith(RobolectricTestRunner.class)
public class PractiseAndTestTest {

    private final Gson gson = new Gson();
    /**
     * There is one listener per test, so its codes build up across a whole test and playUntilEnd
     * counts positions in them.
     */
    private final Ends ends = new Ends();
    /**
     * Kept so tearDown can destroy whichever screen a test built; it stays null when no test
     * helper built one.
     */
    private ActivityController<? extends Activity> controller;

    /** The ends of lines and clips the video player has reported, in order. */
    public static class Ends {
        /**
         * Delivery is on the main thread, so codes only grow while the main looper runs, which
         * playUntil drives.
         */
        public final List<Integer> codes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEvent event) {
            codes.add(event.getCode());
        }
    }

    @Before
    public void setUp() {
        Store store = Backend.server().store();
        // Empties the recogniser's queue so speech left by an earlier test is not heard.
        SpeechRecognizer.clearSpeech();
        // The issued token belongs to user 1, the same user set below.
        store.issueToken(1);
        UserManager.Instance().setUser(gson.fromJson(store.findById("users", 1), User.class));
        Learner learner = UserManager.Instance().getLearner();
        learner.setStudent(gson.fromJson(store.findById("students", 11), Student.class));
        learner.setCourse(gson.fromJson(store.findById("courses", 1), Course.class));
        EventBus.getDefault().register(ends);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(ends);
        // Pending calls are drained before the screen is destroyed.
        Backend.waitForCalls();
        if (controller != null) {
            controller.destroy();
        }
        // The learner is shared between tests, so the character and learn method are reset.
        UserManager.Instance().getLearner().setCharacter(null);
        UserManager.Instance().getLearner().setLearn(null);
    }

    @Test
    public void practisePlaysTheFeedbackOfEachAnswerAndEndsWithTheCourse() {
        PractiseActivity practise = (PractiseActivity) open(PractiseActivity.class, "PRACTISE");
        View play = practise.findViewById(R.id.buttonPlay);
        play.performClick();
        SimpleExoPlayer player = player(practise);
        assertTrue(((ExtractorMediaSource) player.getMediaSource()).getUri().toString()
                .endsWith("/tv/english/airport/airport_Tom_normal_english_with_right_wrong.mp4"));
        assertPlaying(practise, player, 101);

        // Each later tap on the button listens; a right answer plays the right-answer clip, then the next line.
        playUntilEnd(1, CommonStatus.SEGMENT_PLAY_FINISHED);
        say(play, "Good morning may I see your passport");
        assertTrue(text(practise, R.id.answerText).contains("passport"));
        assertEquals(segment(105).getStart(), player.getCurrentPosition());
        playUntilEnd(2, CommonStatus.CORRECT_VIDEO_FINISHED);
        assertEquals(segment(102).getScript(), text(practise, R.id.scriptText));

        // A wrong answer plays the wrong-answer clip and the learner tries the same line again.
        playUntilEnd(3, CommonStatus.SEGMENT_PLAY_FINISHED);
        say(play, "here you go");
        assertEquals(segment(106).getStart(), player.getCurrentPosition());
        playUntilEnd(4, CommonStatus.WRONG_VIDEO_FINISHED);
        assertEquals(segment(102).getScript(), text(practise, R.id.scriptText));
        say(play, "here you are");
        assertEquals(segment(105).getStart(), player.getCurrentPosition());
        playUntilEnd(5, CommonStatus.CORRECT_VIDEO_FINISHED);
        assertEquals(segment(103).getScript(), text(practise, R.id.scriptText));

        // After the last answered line the closing line plays, and its end ends the practice.
        playUntilEnd(6, CommonStatus.SEGMENT_PLAY_FINISHED);
        say(play, "what is the purpose of your visit");
        playUntilEnd(7, CommonStatus.CORRECT_VIDEO_FINISHED);
        assertEquals(segment(104).getScript(), text(practise, R.id.scriptText));
        playUntilEnd(8, CommonStatus.VIDEO_FINISHED);
        assertTrue(practise.isFinishing());
    }

    @Test
    public void testAnswersEachLineThenShowsTheScoreWithTheWrongWords() {
        TestActivity test = (TestActivity) open(TestActivity.class, "TEST");
        // All three answers are queued before starting, since the test listens to each line as it
        // ends without any taps.
        SpeechRecognizer.queueSpeech("Good morning may I see your passport");
        SpeechRecognizer.queueSpeech("here you go");
        SpeechRecognizer.queueSpeech("what is the purpose of your visit");
        test.findViewById(R.id.buttonFunction).performClick();
        assertEquals(View.GONE, test.findViewById(R.id.display_device_panel).getVisibility());
        assertPlaying(test, player(test), 101);

        // Each line is listened to when it has played; one wrong answer moves on after its clip.
        playUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.scoreText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three answered lines of a third each: the second had two of its three words.
        assertEquals("89", ((TextView) dialog.findViewById(R.id.scoreText)).getText().toString());
        // The one missed word is "are", from the answer "here you go".
        assertEquals("are", ((TextView) dialog.findViewById(R.id.wrongWordsText)).getText().toString().trim());

        // The attempt that scored each line is uploaded under one test id, which the report lists.
        Backend.waitForCalls();
        List<JsonObject> records = Backend.server().store().all("study_records");
        // The store also keeps records from other tests, so only the last three belong to this
        // one.
        records = records.subList(records.size() - 3, records.size());
        // Expected scores by sequence; the two-thirds line is stored as 66.
        int[] scores = {100, 66, 100};
        for (JsonObject record : records) {
            assertEquals("TEST", record.get("learn").getAsString());
            assertEquals(11, record.get("student_id").getAsInt());
            // Every record carries the first record's test id.
            assertEquals(records.get(0).get("test_id"), record.get("test_id"));
            assertEquals(scores[record.get("sequence").getAsInt() - 1], record.get("score").getAsInt());
        }

        // Closing the score dialog finishes the test screen.
        dialog.findViewById(R.id.closeButton).performClick();
        assertTrue(test.isFinishing());
    }

    @Test
    public void testRunsToItsScoreOnTheMandarinCourse() {
        // Course 2 replaces course 1 before the screen opens; one queued answer is enough to reach
        // the score dialog.
        UserManager.Instance().getLearner().setCourse(gson.fromJson(Backend.server().store().findById("courses", 2), Course.class));
        TestActivity test = (TestActivity) open(TestActivity.class, "TEST");
        SpeechRecognizer.queueSpeech("您好请问您要点什么");
        test.findViewById(R.id.buttonFunction).performClick();
        playUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.scoreText) != null);
        assertEquals("100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scoreText)).getText().toString());
    }

    @Test
    public void aTestScreenWithNoCourseTellsTheDataError() {
        // With no course set, building TestActivity only toasts data_error.
        UserManager.Instance().getLearner().setCourse(null);
        UserManager.Instance().getLearner().setLearn("TEST");
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals(controller.get().getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRepeatedWordCountsOnlyWhereItWasSaid() {
        // "go to the gate" matches the first four script words in place; the second "the", after
        // "by", was not said there and so counts as wrong, giving 4 correct and the wrong words
        // by, the, door.
        ComparedResult result = ScriptCompareHelper.compareScentence(Language.ENGLISH, "go to the gate by the door", "go to the gate");
        assertEquals(4, result.getCorrect());
        assertEquals(List.of("by", "the", "door"), result.getWrongWords());
        assertEquals(List.of("go", "to", "the", "gate"), result.getCorrectWords());
    }

    /** Opens the screen with that learn method and chooses the first character in its dialog. */
    private Activity open(Class<? extends Activity> screen, String learn) {
        // The learn method is set before the screen is built, as the screen reads it during setup.
        UserManager.Instance().getLearner().setLearn(learn);
        controller = Robolectric.buildActivity(screen).setup();
        Dialog characters = ShadowDialog.getLatestDialog();
        RecyclerView list = characters.findViewById(R.id.characterList);
        // The character dialog's two rows are loaded after setup, so the wait is for both of them.
        Backend.waitFor(() -> list.getChildCount() == 2);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
        list.getChildAt(0).performClick();
        assertFalse(characters.isShowing());
        // Picking the first row must close the dialog and make its title the learner's character.
        assertEquals(first, UserManager.Instance().getLearner().getCharacter());
        Backend.waitForCalls();
        return controller.get();
    }

    /** Lets the video play until the player has reported its count-th end, which is of that kind. */
    private void playUntilEnd(int count, CommonStatus kind) {
        // Ends count from 1, so count 3 means the end stored at index 2.
        playUntil(() -> ends.codes.size() >= count);
        assertEquals(kind.getValue(), (int) ends.codes.get(count - 1));
    }

    /** Says the text and taps the microphone. */
    private static void say(View mic, String text) {
        // The speech is queued before the tap, so the recogniser has it when listening starts;
        // idling then handles the result.
        SpeechRecognizer.queueSpeech(text);
        mic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlaying(Activity screen, SimpleExoPlayer player, int segmentId) {
        // The screen shows the segment's script, the player sits at the segment's start and is set
        // to play.
        assertEquals(segment(segmentId).getScript(), text(screen, R.id.scriptText));
        assertEquals(segment(segmentId).getStart(), player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
    }

    /** Lets the video play on (the Robolectric clock) until the condition holds. */
    private static void playUntil(BooleanSupplier condition) {
        // At most 401 steps of 100 ms, about 40 seconds of clock time, before failing.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step > 400) {
                throw new AssertionError("timed out playing");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The player's monitor thread reports a segment's end to the main looper.
            try {
                // The short real sleep gives that thread time to post.
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A second idle runs whatever was posted during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SimpleExoPlayer player(Activity screen) {
        return (SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer();
    }

    private static Segment segment(int segmentId) {
        // Segments are always looked up in course 1's stored data, whatever course the screen
        // uses.
        for (JsonElement item : Backend.server().store().findById("courses", 1).getAsJsonArray("segments")) {
            if (item.getAsJsonObject().get("id").getAsInt() == segmentId) {
                return new Gson().fromJson(item, Segment.class);
            }
        }
        // An id absent from course 1 fails the test.
        throw new AssertionError("no segment " + segmentId);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

