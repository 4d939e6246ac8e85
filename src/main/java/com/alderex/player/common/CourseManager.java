package com.alderex.player.common;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.CommonStatus;
import com.alderex.player.activity.data.model.ComparedResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.CourseManagerType;
import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.RecognizeResult;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.StudentStudyRecord;
import com.alderex.player.activity.data.model.VideoIsLastType;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.SpeechRecognizeService;
import com.alderex.player.service.SpeechResult;
import com.alderex.player.utils.Tool;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the managers that step a learner through the segments of the current course, playing
 * each one's span of the course video through CourseVideoPlayer and showing it on the Player.
 * Subclasses build their commands in loadData and answer the player's end events in
 * processMessageEvent; recognition results are scored against the current segment's answer.
 */
public abstract class CourseManager implements SpeechResult {
    /**
     * Left null until init's response arrives; ProcessNext, ProcessPrev and onRecognizeFinished do
     * nothing while it is null.
     */
    protected Player player;
    protected CourseVideoPlayer courseVideoPlayer;
    protected CourseManagerType courseManagerType;
    protected List<Segment> segments;
    protected int totalScripts;
    protected int score;
    /** Index of the segment being played; -1 before the first. */
    protected int currentRecord = -1;
    protected List<String> wrongWords = new ArrayList<>();
    protected float scorePerScript;
    /** Played after a right answer and after a wrong one. */
    protected BaseCommand rightCommand;
    protected BaseCommand wrongCommand;
    /** Wrong answers allowed on one segment before moving on. */
    protected int MAX_WRONG_TIMES = 3;
    protected int wrongTimes;
    protected SpeechRecognizeService speechRecognizeService;
    /** The unrounded sum behind score. */
    private float scoreSum;
    /** The start of this run in milliseconds: the test id that its study records share. */
    private long currentTestId;

    public CourseManager(Player player, CourseVideoPlayer courseVideoPlayer) {
        this.player = player;
        this.courseVideoPlayer = courseVideoPlayer;
        speechRecognizeService = new SpeechRecognizeService();
        // Recognition results come back to this object through onRecognizeFinished.
        speechRecognizeService.addListener(this);
        // From here on, MessageEvents posted on the default bus reach onMessageEvent on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Hands the player's events to the subclass. When the wrong-answer clip ends on a segment that
     * has used up its MAX_WRONG_TIMES tries, the next segment plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        processMessageEvent(messageEvent);
        // The subclass handles the event first, so it still sees the segment that has just ended.
        if (messageEvent.getCode() == CommonStatus.WRONG_VIDEO_FINISHED.getValue() && wrongTimes >= MAX_WRONG_TIMES) {
            ProcessNext();
        }
    }

    /**
     * Builds the subclass's commands from the loaded segments.
     */
    public abstract void loadData();

    protected abstract void processMessageEvent(MessageEvent messageEvent);

    /**
     * Loads the current course's segments in sequence order, resets the score and calls loadData.
     * The character is already set on the learner, where CourseVideoPlayer reads it for the video.
     * The lines are the segments other than the right and wrong answer clips (which come last);
     * the lines the learner answers (all but the closing one, which ends the course) share 100.
     */
    public void init(String character) {
        Course course = UserManager.Instance().getLearner().getCourse();
        CourseService courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
        courseService.getCourseSequenceScriptData(course.getVersion(), course.getId()).enqueue(new Callback<ApiResult<List<Segment>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Segment>>> call, Response<ApiResult<List<Segment>>> response) {
                if (response.isSuccessful()) {
                    // Order is as the server returned it; segment i is the one that currentRecord
                    // i plays.
                    segments = response.body().getData();
                    totalScripts = 0;
                    int answered = 0;
                    for (Segment segment : segments) {
                        int isLast = segment.getIsLast();
                        if (!VideoIsLastType.isAnswerClip(isLast)) {
                            totalScripts++;
                            if (isLast != VideoIsLastType.IS_LAST.getValue()) {
                                answered++;
                            }
                        }
                    }
                    // Each answered line is worth the same share: 5 answered lines give 20 points
                    // each.
                    scorePerScript = 100f / answered;
                    score = 0;
                    scoreSum = 0;
                    // A new id for each load, so the records of one run share it and a reload
                    // starts a new run.
                    currentTestId = System.currentTimeMillis();
                    // Reset before loadData so that start plays the first segment again.
                    currentRecord = -1;
                    wrongTimes = 0;
                    // A new list rather than a cleared one, so a list taken earlier from
                    // getWrongWords keeps the previous run's words.
                    wrongWords = new ArrayList<>();
                    loadData();
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Segment>>> call, Throwable t) {
                // The error text takes the script area's place; nothing is loaded and segments
                // keeps its old value.
                player.showScript(ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry));
            }
        });
    }

    public void start() {
        ProcessNext();
    }

    /**
     * Plays the next segment; past the last one nothing plays.
     */
    public void ProcessNext() {
        // Bounding by totalScripts rather than segments.size() keeps the answer clips, which come
        // last, from being played as lines.
        if (segments == null || currentRecord + 1 >= totalScripts) {
            return;
        }
        currentRecord++;
        play(segments.get(currentRecord));
    }

    /**
     * Plays the previous segment; before the first one nothing plays.
     */
    public void ProcessPrev() {
        if (segments == null || currentRecord <= 0) {
            return;
        }
        currentRecord--;
        play(segments.get(currentRecord));
    }

    private void play(Segment segment) {
        // Tries are counted per segment, and also start again when a segment is played a second
        // time through ProcessPrev.
        wrongTimes = 0;
        player.showScript(segment.getScript());
        new PlayVideoCommand(courseVideoPlayer, segment).execute();
    }

    /**
     * Listens to the learner; the result comes to onRecognizeFinished.
     */
    public void Recognize() {
        Learner learner = UserManager.Instance().getLearner();
        player.showRecognizeIcon();
        speechRecognizeService.speak(learner.getCourse().getLanguage(), learner.getStudent().getId());
    }

    /**
     * Marks what was heard against the current segment's answer. A right answer plays the
     * right-answer clip; a wrong one plays the wrong-answer clip, after which the learner tries
     * again until MAX_WRONG_TIMES wrong answers move on to the next segment. The attempt that ends
     * the segment gives its score and wrong words. Anything but a result only hides the icon.
     */
    @Override
    public void onRecognizeFinished(RecognizeResult result) {
        player.hideRecognizeIcon();
        // Also ignores results that come before the segments are loaded or before the first
        // segment plays.
        if (result.getCode() != RecognizeResultCode.SUCCESS.getValue() || segments == null || currentRecord < 0) {
            return;
        }
        // Both sides are stripped the same way before comparing, and the stripped forms are what
        // the record stores.
        String answer = ScriptCompareHelper.removePunctuation(segments.get(currentRecord).getAnswer());
        String heard = ScriptCompareHelper.removePunctuation(result.getResult());
        ComparedResult compared = ScriptCompareHelper.compareScentence(
                Language.valueOf(UserManager.Instance().getLearner().getCourse().getLanguage()), answer, heard);
        player.showAnswer(compared.getColorResult());

        // Right means no wrong words, whatever the compared score is.
        boolean right = compared.getWrongWords().isEmpty();
        if (!right) {
            wrongTimes++;
        }
        // A segment scores once only: on the right answer or on the wrong one that uses up the
        // last try.
        if (right || wrongTimes >= MAX_WRONG_TIMES) {
            // A compared score of 0.85 on a line worth 20 adds 17.
            scoreSum += compared.getScore() * scorePerScript;
            // Rounding the running sum rather than each line avoids drift: three lines of 33.33
            // round to 100 here, but to 99 if each were rounded.
            score = Math.round(scoreSum);
            wrongWords.addAll(compared.getWrongWords());
            writeStudentStudyRecord(compared, answer, heard, result.getWav());
        }
        if (right) {
            rightCommand.execute();
        } else {
            // After the last allowed wrong try this clip still plays, and its end event moves on
            // in onMessageEvent.
            wrongCommand.execute();
        }
    }

    /**
     * Uploads the attempt that scored the current line, with its recording, as ReadCourseManager does.
     */
    private void writeStudentStudyRecord(ComparedResult compared, String answer, String heard, String wav) {
        Learner learner = UserManager.Instance().getLearner();
        Student student = learner.getStudent();
        StudentStudyRecord record = new StudentStudyRecord();
        record.setActor(learner.getCharacter());
        record.setDevice_type("APP_ANDROID");
        record.setTest_id(currentTestId);
        record.setDevice_id(Tool.getDeviceID());
        // Stored as a truncated percent: 0.857 becomes 85.
        record.setScore((int) (compared.getScore() * 100));
        // The time the attempt was scored, in the device's time zone.
        record.setBegin_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.setSchool_id(student.getSchool_id());
        record.setClass_id(student.getClass_id());
        record.setStudent_id(student.getId());
        record.setLearn(learner.getLearn());
        record.setSequence(segments.get(currentRecord).getSequence());
        record.setCourse_id(learner.getCourse().getId());
        record.setScene(learner.getCourse().getScene());
        record.setScript(answer);
        record.setAnswer(heard);
        record.setWav(wav);

        // The recording is looked for under the recognise-result folder by the file name the
        // recogniser returned.
        File file = new File(Config.getRecognizeResultWavPath() + "/" + wav);
        MultipartBody.Part body = MultipartBody.Part.createFormData("wavFile", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"), new Gson().toJson(record));
        RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class).addStudentStudyRecord(body, json)
                .enqueue(new Callback<ApiResult<StudentStudyRecord>>() {
                    @Override
                    public void onResponse(Call<ApiResult<StudentStudyRecord>> call, Response<ApiResult<StudentStudyRecord>> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResult<StudentStudyRecord>> call, Throwable t) {
                        // A failed upload replaces the line shown with the error text; the score
                        // already counted stays.
                        player.showScript(ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry));
                    }
                });
    }

    public List<String> getWrongWords() {
        return wrongWords;
    }
}
