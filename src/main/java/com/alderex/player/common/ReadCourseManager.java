/*
 * Drives a read-aloud lesson: it fetches the course's segments, shows each line to read, runs
 * speech recognition, scores the heard text against the line and uploads a study record with the
 * recording. LoadData's asynchronous fetch must finish before Start, because ProcessNext does
 * nothing while segments is null. The loop then runs: ProcessNext shows line currentRecord and
 * calls Recognize. The recognizer calls back onRecognizeFinished, which adds to score and
 * wrongWords, writes the record, and hands off to ProcessRecognizeResult to advance and call
 * ProcessNext, until every line is done and the score is shown.
 */
package com.alderex.player.common;

import com.google.gson.Gson;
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

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadCourseManager implements CoursePlayerManager, SpeechResult {

    private static final String TAG = "ReadCourseManager";
    protected CourseManagerType courseManagerType;
    /**
     * Set by Init to the current time in milliseconds and copied into every record, so all records
     * of one run share one test id.
     */
    protected long currentTestId;
    /**
     * Running total on a scale of about 100, kept as an int: the compound add truncates, so with
     * 25 per line a line scored 0.5 adds 12.5 and a whole total grows by 12.
     */
    protected int score;
    protected float scorePerScript;
    /**
     * Count of lines to read, excluding answer clips; ProcessNext stops once currentRecord reaches
     * it.
     */
    protected int totalScripts;
    /**
     * Index into segments of the line being read; onRecognizeFinished and WriteStudentStudyRecord
     * both read it before ProcessRecognizeResult moves it on.
     */
    protected int currentRecord;
    /**
     * Collects unmatched words across all lines, with repeats kept; LoadData starts a new list.
     */
    protected List<String> wrongWords;
    private List<Segment> segments;
    private CoursePlayer coursePlayer;
    /**
     * Created in LoadData, so WriteStudentStudyRecord can upload only after LoadData has run.
     */
    private CourseService courseService;
    protected SpeechRecognizeService speechRecognizeService;

    /**
     * Registering as a listener routes recognition results to onRecognizeFinished.
     */
    public ReadCourseManager(CoursePlayer coursePlayer) {
        this.coursePlayer = coursePlayer;
        speechRecognizeService = new SpeechRecognizeService();
        speechRecognizeService.addListener(this);
        // Registers on the default EventBus; ReadActivity unregisters it when it closes.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery keeps the coursePlayer calls made while handling the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        processMessageEvent(event);
    }

    /**
     * Codes other than these two are ignored.
     */
    void processMessageEvent(MessageEvent event) {
        if (event.getCode() == CommonStatus.SEGMENT_PLAY_FINISHED.getValue()) {
            Recognize();
        } else if (event.getCode() == CommonStatus.VIDEO_FINISHED.getValue()) {
            coursePlayer.showScore(score);
        }
    }

    public List<String> getWrongWords() {
        return this.wrongWords;
    }

    @Override
    public void Init() {
        currentTestId = System.currentTimeMillis();
    }

    @Override
    public void Init(String voiceType) {
    }


    @Override
    public void Recognize() {
        // Needs a learner with a course and student set in UserManager; the course language and
        // student id go to the recognizer.
        Learner learner = UserManager.Instance().getLearner();

        coursePlayer.showRecognizeIcon();
        speechRecognizeService.speak(learner.getCourse().getLanguage(), learner.getStudent().getId());
    }

    @Override
    public void LoadData() {
        // Counters reset before the request, so a reload starts from the first line with a zero
        // score.
        totalScripts = 0;
        score = 0;
        currentRecord = 0;
        wrongWords = new ArrayList<>();

        courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
        Call<ApiResult<List<Segment>>> callSegments = courseService.getCourseSequenceScriptData(
                UserManager.Instance().getLearner().getCourse().getVersion(),
                UserManager.Instance().getLearner().getCourse().getId());

        callSegments.enqueue(new Callback<ApiResult<List<Segment>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Segment>>> call, Response<ApiResult<List<Segment>>> response) {
                // An unsuccessful response changes nothing: segments keeps its old value and no
                // message is shown.
                if (response.isSuccessful()) {


                    segments = response.body().getData();
                    // The right and wrong answer clips (which come last) are not lines to read.
                    for (Segment segment : segments) {
                        if (!VideoIsLastType.isAnswerClip(segment.getIsLast())) {
                            totalScripts++;
                        }
                    }
                    // Each line is worth an equal share of 100, e.g. 4 lines give 25 each.
                    // No lines give infinity.
                    scorePerScript = 100f/totalScripts;
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Segment>>> call, Throwable t) {
                String errorMessage = ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry);
                coursePlayer.showScript(errorMessage);
            }
        });

    }

    @Override
    public void Start() {
        ProcessNext();
    }

    @Override
    public void ProcessNext() {

        // Returns quietly while the fetch has not yet delivered segments.
        if (segments == null) return;
        if (segments.size() < 0) return;

        // With 3 lines, indices 0 to 2 are read; at currentRecord 3 the score is shown and the
        // loop ends.
        if (currentRecord > totalScripts - 1) {
            coursePlayer.showScore(score);
            return;
        }

        Segment segment = segments.get(currentRecord);

        // The segment's answer is the text the learner is asked to read aloud.
        coursePlayer.showScript(segment.getAnswer());
        Recognize();
    }

    @Override
    public void ProcessRecognizeResult(String script, String answer, String wav) {
        script = ScriptCompareHelper.removePunctuation(script).trim();
        answer = ScriptCompareHelper.removePunctuation(answer).trim();

        // Moving on here and calling ProcessNext shows the next line and at once starts listening
        // again.
        currentRecord++;
        // process next
        ProcessNext();
    }

    protected void WriteStudentStudyRecord(ComparedResult comparedResult, String script, String answer, String wav) {
        StudentStudyRecord record = new StudentStudyRecord();

        Learner learner = UserManager.Instance().getLearner();
        // With no learner, nothing is uploaded.
        if (learner == null) return;

        record.setActor(learner.getCharacter());
        record.setDevice_type("TV");
        record.setTest_id(currentTestId);
        record.setDevice_id(Tool.getDeviceID());

        Student student = UserManager.Instance().getLearner().getStudent();

        // "HH" is the 24-hour clock, so morning and evening times differ.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The compared score is a fraction from 0 to 1 sent as a whole percent, e.g. 0.756 becomes
        // 75 after truncation.
        record.setScore((int) (comparedResult.getScore() * 100));
        record.setBegin_at(df.format(new Date()));

        // Without a student or course the method returns before uploading, though earlier fields
        // are set.
        if (student == null) return;

        record.setSchool_id(student.getSchool_id());
        record.setClass_id(student.getClass_id());
        record.setStudent_id(student.getId());
        record.setLearn(learner.getLearn());

        Course course = UserManager.Instance().getLearner().getCourse();

        if (course == null) return;

        // Reads the current segment, so this must run before currentRecord advances.
        record.setSequence(segments.get(currentRecord).getSequence());
        record.setCourse_id(course.getId());
        record.setScene(course.getScene());
        record.setScript(script);
        record.setAnswer(answer);

        record.setWav(wav);

        // The wav value is a file name inside the recognizer's result folder.
        String fileName = Config.getRecognizeResultWavPath() + "/" + wav;
        File file = new File(fileName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The recording goes in the part named wavFile, with the JSON record as a second part.
        MultipartBody.Part body = MultipartBody.Part.createFormData("wavFile", file.getName(), requestBody);

        Gson gson = new Gson();
        String jsonString = gson.toJson(record);
        RequestBody jsonRequest = RequestBody.create(MediaType.parse("multipart/form-data"), jsonString);

        Call<ApiResult<StudentStudyRecord>> recordCall = courseService.addStudentStudyRecord(body, jsonRequest);

        recordCall.enqueue(new Callback<ApiResult<StudentStudyRecord>>() {
            @Override
            public void onResponse(Call<ApiResult<StudentStudyRecord>> call, Response<ApiResult<StudentStudyRecord>> response) {
                // A refused record is told as a failed one is.
                if (!response.isSuccessful()) {
                    coursePlayer.showScript(ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry));
                }
            }

            @Override
            public void onFailure(Call<ApiResult<StudentStudyRecord>> call, Throwable t) {
                String errorMessage = ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry);
                coursePlayer.showScript(errorMessage);
            }
        });
    }

    @Override
    public void onRecognizeFinished(RecognizeResult recognizeResult) {

        // Three outcomes: success scores and moves on, no sound clears the shown text, and any
        // other code only hides the icon.
        if (recognizeResult.getCode() == RecognizeResultCode.SUCCESS.getValue()) {
            coursePlayer.hideRecognizeIcon();
            String answer = segments.get(currentRecord).getAnswer();

            answer = ScriptCompareHelper.removePunctuation(answer);
            String recognized = ScriptCompareHelper.removePunctuation(recognizeResult.getResult());

            // Language.valueOf throws IllegalArgumentException unless the course language exactly
            // names a Language constant.
            ComparedResult result = ScriptCompareHelper.compareScentence(Language.valueOf(UserManager.Instance().getLearner().getCourse().getLanguage()),
                    answer, recognized);

            //++Add correct score;
            score += result.getScore() * scorePerScript;

            // Add wrong words to list
            wrongWords.addAll(result.getWrongWords());

            //have result, show the compared answer with color
            coursePlayer.showAnswer(String.format("%s", result.getColorResult()));
            //update student study record
            WriteStudentStudyRecord(result, answer, recognized, recognizeResult.getWav());

            // Must come after WriteStudentStudyRecord, since this call advances currentRecord.
            ProcessRecognizeResult(answer, recognized, recognizeResult.getWav());

        } else if (recognizeResult.getCode() == RecognizeResultCode.NO_SOUND.getValue()) {
            // currentRecord is left unchanged here, so the same line stays current.
            coursePlayer.hideRecognizeIcon();
            coursePlayer.showScript("");
        } else {
            coursePlayer.hideRecognizeIcon();
        }
    }
}
