/*
 * Runs a speaking game over the course's game segments, which LoadData fetches. Start shows the
 * first segment's answer text and starts speech recognition. Each onRecognizeFinished callback
 * scores what the learner said, uploads a study record with the recording, and then either moves
 * on or ends the game. step counts the sentences passed and is what gets shown as the score, while
 * score sums the comparer's per-sentence scores and wrongWords collects missed words.
 * currentRecord indexes segments and is advanced only after the result is recorded. LoadData must
 * finish before Start, because every step returns early while segments is null.
 */
package com.alderex.player.common;

import android.util.Log;

import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.ComparedResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.CourseManagerType;
import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.RecognizeResult;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.StudentStudyRecord;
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

public class GameCourseManager implements CoursePlayerManager, SpeechResult {
    private static final String TAG = "GameCourseManager";
    private CoursePlayer coursePlayer;
    protected SpeechRecognizeService speechRecognizeService;
    protected CourseManagerType courseManagerType;

    private List<Segment> segments;

    protected int totalScripts;
    protected int currentRecord;
    /**
     * Number of sentences passed so far. It is shown through showStep and showScore and is sent as
     * each record's score.
     */
    private int step;
    /**
     * Running total of ComparedResult scores across sentences, kept separately from step.
     */
    protected int score;
    protected float scorePerScript;
    protected List<String> wrongWords;

    /**
     * One id per LoadData run, taken from the clock, so every record uploaded in that run shares
     * it.
     */
    protected long currentTestId;

    private CourseService courseService;

    public GameCourseManager(CoursePlayer coursePlayer) {
        this.coursePlayer = coursePlayer;
        speechRecognizeService = new SpeechRecognizeService();
        speechRecognizeService.addListener(this);
        // Registers with EventBus in the constructor; ReadActivity unregisters it when it closes.
        EventBus.getDefault().register(this);
        step = 0;
    }

    /**
     * EventBus delivers this on the main thread, so processMessageEvent may touch the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        processMessageEvent(messageEvent);
    }

    void processMessageEvent(MessageEvent messageEvent) {

    }

    @Override
    public void Init(String actor) {

    }

    @Override
    public void Init() {
        // Only the step counter is reset here; the cursor, the scores and the loaded segments are
        // kept.
        step = 0;
    }

    @Override
    public void Recognize() {

        // The learner, its course and its student must all be set. The course language and the
        // student id go to the recognizer, which reports back through onRecognizeFinished.
        Learner learner = UserManager.Instance().getLearner();
        coursePlayer.showRecognizeIcon();
        this.speechRecognizeService.speak(learner.getCourse().getLanguage(), learner.getStudent().getId());
    }

    @Override
    public void LoadData() {
        // Every counter is reset before the request, so a reload restarts the game from the first
        // segment.
        totalScripts = 0;
        score = 0;
        step = 0;
        currentRecord = 0;
        wrongWords = new ArrayList<>();

        currentTestId = System.currentTimeMillis();
        courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
        courseService.getCourseGameData(
                UserManager.Instance().getLearner().getCourse().getVersion(),
                UserManager.Instance().getLearner().getCourse().getId()
        ).enqueue(new Callback<ApiResult<List<Segment>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Segment>>> call, Response<ApiResult<List<Segment>>> response) {

                // An unsuccessful response changes nothing and shows no message, so on a first
                // load segments stays null.
                if (response.isSuccessful()) {
                segments = response.body().getData();
                // The course's ignore list is read together with the segments, for use by
                // removeIgnoreWords.
                ignoreWord = UserManager.Instance().getLearner().getCourse().getIgnore_word();
                totalScripts = segments.size();
                coursePlayer.showScript(ClientApplication.getInstance().getApplicationContext().getString(R.string.course_loaded));
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Segment>>> call, Throwable t) {
                coursePlayer.showScript(ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry));
            }
        });
    }

    @Override
    public void Start() {
        // Start is simply the first ProcessNext, so it does nothing while segments is still null.
        ProcessNext();
    }

    @Override
    public void ProcessNext() {
        if (segments == null) {
            return;
        }
        if (segments.size() < 0) {
            return;
        }

        // Once the cursor is past the last index the game is over. With 8 segments, reaching index
        // 8 shows the step count as the final score.
        if (currentRecord > totalScripts - 1) {
            coursePlayer.showScore(step);
            return;
        }

        if (currentRecord < segments.size()) {
            Segment segment = segments.get(currentRecord);
            // The expected answer is shown first, then the learner is asked to say it.
            coursePlayer.showScript(segment.getAnswer());
            Recognize();
        } else {
            coursePlayer.showScore(step);
        }
    }

    /**
     * Builds a StudentStudyRecord for the sentence at currentRecord and uploads it as a multipart
     * request, with the recording under "wavFile" and the record as JSON. Nothing is sent unless a
     * learner, its student and its course are all present. The upload is asynchronous and its
     * outcome is only logged, so it never affects the game.
     */
    protected void WriteStudentStudyRecord(int status, String script, String answer, String wav) {
        StudentStudyRecord studentStudyRecord = new StudentStudyRecord();

        Learner learner = UserManager.Instance().getLearner();
        if (learner != null) {
            studentStudyRecord.setActor(learner.getCharacter());
            studentStudyRecord.setDevice_type("APP_ANDROID");
            studentStudyRecord.setTest_id(currentTestId);
            studentStudyRecord.setDevice_id(Tool.getDeviceID());

            Student student = UserManager.Instance().getLearner().getStudent();

            // "HH" is the 24-hour clock, so 1 pm and 1 am format differently.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The record's score is the pass count, not the summed comparer score.
            studentStudyRecord.setScore(step);
            studentStudyRecord.setBegin_at(dateFormat.format(new Date()));
            if (student != null) {
                studentStudyRecord.setSchool_id(student.getSchool_id());
                studentStudyRecord.setClass_id(student.getClass_id());
                studentStudyRecord.setStudent_id(student.getId());
                studentStudyRecord.setLearn(learner.getLearn());
                Course course = UserManager.Instance().getLearner().getCourse();

                if (course != null) {
                    // The caller records before it advances currentRecord, so this is the segment
                    // that was just answered.
                    Segment segment = segments.get(currentRecord);

                    studentStudyRecord.setSequence(segment.getSequence());

                    studentStudyRecord.setCourse_id(course.getId());
                    studentStudyRecord.setScene(course.getScene());
                    studentStudyRecord.setScript(script);
                    studentStudyRecord.setAnswer(answer);
                    studentStudyRecord.setWav(wav);
                    studentStudyRecord.setStatus(status);

                    // The wav file name from the recognizer is resolved against the recognition
                    // output folder.
                    String strRecognizeFile = Config.getRecognizeResultWavPath() + "/" + wav;
                    File file = new File(strRecognizeFile);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part multiPart = MultipartBody.Part.createFormData("wavFile", file.getName(), fileBody);

                    Gson gson = new Gson();

                    RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(studentStudyRecord));

                    courseService.addStudentStudyRecord(multiPart, json).enqueue(new Callback<ApiResult<StudentStudyRecord>>() {
                        @Override
                        public void onResponse(Call<ApiResult<StudentStudyRecord>> call, Response<ApiResult<StudentStudyRecord>> response) {
                            if (response.isSuccessful()) {
                                Log.d(TAG, "Record is update success");
                            } else {
                                Log.d(TAG, "Record is update failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult<StudentStudyRecord>> call, Throwable t) {
                            Log.d(TAG, "Record is update failed");
                        }
                    });

                }
            }
        }
    }


    private String ignoreWord;

    /**
     * Removes each "|"-separated ignore word wherever it stands as a whole word. Each word is
     * trimmed, lowercased and used as a regex, so matching against the script is case-sensitive.
     * With ignoreWord "The | a", "the cat on a mat" becomes " cat on  mat", while a capitalised
     * "The" would stay.
     */
    private String removeIgnoreWords(String script) {
        String result = script;
        if (ignoreWord != null && ignoreWord.length() > 0) {
            String[] words = ignoreWord.split("\\|");
            for (String word : words) {
                result = result.replaceAll(String.format("\\b%s\\b", word.toLowerCase().trim()), "");
            }
        }
        return result;
    }

    @Override
    public void ProcessRecognizeResult(String script, String userInput, String wav) {

        if (ScriptCompareHelper.removePunctuation(script).trim().compareToIgnoreCase(ScriptCompareHelper.removePunctuation(userInput).trim()) == 0) {
            step = step + 1;
            currentRecord = currentRecord + 1;
            coursePlayer.showStep(step);
            ProcessNext();
        } else {
            coursePlayer.showScore(step);
        }
    }

    @Override
    public void onRecognizeFinished(RecognizeResult recognizeResult) {
        // A non-success code only hides the icon: nothing is recorded and the game does not move
        // on.
        coursePlayer.hideRecognizeIcon();
        if (recognizeResult.getCode() == RecognizeResultCode.SUCCESS.getValue()) {
            // Punctuation is stripped from both sides, and the ignore words from the answer,
            // before the course language's comparer runs.
            String realAnswer = ScriptCompareHelper.removePunctuation(segments.get(currentRecord).getAnswer());
            String userInput = ScriptCompareHelper.removePunctuation(recognizeResult.getResult());
            String script = removeIgnoreWords(realAnswer);

            ComparedResult comparedResult = ScriptCompareHelper.compareScentence(Language.valueOf(UserManager.Instance().getLearner().getCourse().getLanguage()), script, userInput);
            score = (int) (score + comparedResult.getScore());
            wrongWords.addAll(comparedResult.getWrongWords());
            coursePlayer.showAnswer(comparedResult.getColorResult());
            // The record is written before currentRecord changes, so it refers to this segment.
            WriteStudentStudyRecord(200, script, userInput, recognizeResult.getWav());
            // For 6 to 10 words every word must be right, above 10 all but one, and for 5 or fewer
            // an exact count. For example, 12 words with 11 correct passes, while 8 words with 7
            // correct falls to the fallback check.
            if (comparedResult.getTotalWords() > 5 && comparedResult.getTotalWords() <=10) {
                if (comparedResult.getCorrect() >= (comparedResult.getTotalWords())) {
                    step = step + 1;
                    currentRecord = currentRecord + 1;
                    coursePlayer.showStep(step);
                    ProcessNext();
                } else
                {
                    // A miss still counts and advances once, then ProcessRecognizeResult decides
                    // whether the game continues.
                    step++;
                    currentRecord = currentRecord + 1;
                    ProcessRecognizeResult(script, userInput, recognizeResult.getWav());
                }
            } else if (comparedResult.getTotalWords() > 10) {
                if (comparedResult.getCorrect() >= (comparedResult.getTotalWords() - 1)) {
                    step = step + 1;
                    currentRecord = currentRecord + 1;
                    coursePlayer.showStep(step);
                    ProcessNext();
                } else
                {
                    // Same fallback path as for shorter sentences.
                    step++;
                    currentRecord = currentRecord + 1;
                    ProcessRecognizeResult(script, userInput, recognizeResult.getWav());
                }
            }
            else {
                if (comparedResult.getCorrect() == comparedResult.getTotalWords()) {
                    step = step + 1;
                    currentRecord = currentRecord + 1;
                    coursePlayer.showStep(step);
                    ProcessNext();
                } else
                {
                    step++;
                    currentRecord = currentRecord + 1;
                    ProcessRecognizeResult(script, userInput, recognizeResult.getWav());
                }
            }

        }


    }

    public int getTotalScripts() {
        return totalScripts;
    }

    public List<String> getWrongWords() {
        // Returns the live list; LoadData later replaces it with a new one.
        return wrongWords;
    }
}
