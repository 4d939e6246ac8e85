/*
 * Runs a test session for the learner's current course: the learner picks a character in a dialog,
 * then the action button starts the test either on this phone or on an external display. onCreate
 * reads the course, sets up the toolbar and builds one CourseVideoPlayer that is handed to a
 * TestCourseManager along with this activity as its Player. The Player methods here show the
 * script, the answer, the recognize icon and the final score. Picking a character passes it to the
 * manager's init; cancelling the dialog, pressing the button a second time, or the screen being
 * stopped all stop the video and finish the activity.
 */
package com.alderex.player.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.ui.dialog.CharacterDialog;
import com.alderex.player.common.CourseVideoPlayer;
import com.alderex.player.common.Player;
import com.alderex.player.common.TestCourseManager;
import com.alderex.player.controller.UserManager;
import com.alderex.player.helper.MqttHelper;
import com.alderex.player.model.CommandCode;
import com.alderex.player.model.CommandPackge;
import com.alderex.player.model.CommandSubCode;
import com.alderex.player.model.CommandTest;
import com.alderex.player.model.CommandType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TestActivity extends BaseActivity implements Player, CharacterDialog.OnCharacterItemClickLisener,
        DialogInterface.OnKeyListener {
    private static final String TAG = "TestActivity";
    private TestCourseManager courseManager;
    private CourseVideoPlayer courseVideoPlayer;
    private CharacterDialog characterDialog;
    private ProgressBar progressBar;
    private Course course;
    private PlayerView playerView;
    private TextView scriptText;
    private TextView answerText;
    private ImageView recognizeIcon;
    private FloatingActionButton buttonFunction;
    private LinearLayout displayDevicePanel;
    /**
     * False until the action button's first press; once true, the next press quits instead of
     * starting again.
     */
    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        progressBar = findViewById(R.id.progressBar);
        playerView = findViewById(R.id.player_view);
        scriptText = findViewById(R.id.scriptText);
        answerText = findViewById(R.id.answerText);
        buttonFunction = findViewById(R.id.buttonFunction);
        recognizeIcon = findViewById(R.id.recognizeIcon);
        displayDevicePanel = findViewById(R.id.display_device_panel);

        // The course is read once, here. With no course the title stays empty and showChoice
        // tells the data error.
        course = UserManager.Instance().getLearner().getCourse();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isPlaying = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getColor(R.color.white));
            getSupportActionBar().setTitle(course == null ? "" : course.getTitle());
        }
        // The manager gets this same player, so the stop calls in onPause, cancel and quit halt
        // the video it was given.
        courseVideoPlayer = new CourseVideoPlayer(this, playerView);
        courseManager = new TestCourseManager(this, courseVideoPlayer);
        buttonFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Script, answer and icon start empty, and the character dialog opens straight away.
        scriptText.setText("");
        answerText.setText("");
        recognizeIcon.setVisibility(View.GONE);
        showChoice();
    }

    private void play() {
        // With any output value other than the two handled below, a first press only sets the flag
        // and the stop icon.
        if (isPlaying) {
            quit();
        } else {
            isPlaying = true;

            buttonFunction.setImageResource(R.drawable.ic_stop_black_24dp);
            // 1: play on this phone, 100: play on the external display device
            if (UserManager.Instance().getOutputDevice()
                    == UserManager.OUTPUT_PHONE) {
                displayDevicePanel.setVisibility(View.GONE);
                // On the phone the player is initialised only now, on the first press, before the
                // manager starts the test.
                courseVideoPlayer.init();
                courseManager.start();
            } else if (UserManager.Instance().getOutputDevice()
                    == 100) {
                Log.d(TAG, "playing test video");

                // Nothing plays locally here: a TEST/START command carrying the learner's
                // character and the course language and scene is published over MQTT. CommandTest
                // is turned into JSON first and stored as a string, so its JSON arrives as a
                // quoted string field inside the command's JSON.
                CommandPackge command = new CommandPackge();
                command.setType(CommandType.COMMAND.type());
                command.setCode(CommandCode.TEST.code());
                command.setSubCode(CommandSubCode.START.code());
                CommandTest data = new CommandTest();
                data.setCharacter(UserManager.Instance().getLearner().getCharacter());
                data.setLanguage(UserManager.Instance().getLearner().getCourse().getLanguage());
                data.setScene(UserManager.Instance().getLearner().getCourse().getScene());
                command.setData(JSON.toJSONString(data));
                String json = JSON.toJSONString(command);
                MqttHelper.getInstance().publishMessage(json);

                // The display-device panel takes the place of the local video view.
                displayDevicePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showChoice() {
        // The course is read again from UserManager rather than from the field set in onCreate;
        // without one a data-error toast is shown and no character can be chosen.
        if (UserManager.Instance().getLearner().getCourse() == null) {
            Toast.makeText(this, R.string.data_error, Toast.LENGTH_LONG).show();
            return;
        }
        characterDialog =
                new CharacterDialog(this, UserManager.Instance().getLearner().getCourse().getCharactersList());
        characterDialog.setTitle(getString(R.string.app_name));
        characterDialog.onCharacterItemClickLisener = this;
        characterDialog.show();
        // Cancelling the character dialog ends the whole screen through cancel, not just the
        // dialog.
        characterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });
    }

    @Override
    public void showScore(int score) {
        // Each wrong word is followed by two spaces, so ["cat", "dog"] becomes "cat  dog  "; null
        // or an empty list gives an empty line.
        List<String> wrongWords = courseManager.getWrongWords();
        this.hideRecognizeIcon();
        StringBuilder sb = new StringBuilder();
        if (wrongWords != null) {
            for (String item : wrongWords) {
                sb.append(item + "  ");
            }
        }
        String wrongString = sb.toString();
        View scoreView = LayoutInflater.from(this).inflate(R.layout.dialog_score, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.setView(scoreView);
        TextView scoreText = scoreView.findViewById(R.id.scoreText);
        scoreText.setText(String.format("%d", score));
        TextView wrongWordsText = scoreView.findViewById(R.id.wrongWordsText);
        wrongWordsText.setText(wrongString);
        // Widens the score dialog to fill the screen in both directions.
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attr);
        // Closing the score also closes the test screen.
        scoreView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                TestActivity.this.finish();
            }
        });
        // Skips showing the dialog when the activity is already finishing, as it may be by the
        // time the score arrives.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        // Pausing only stops the video; the screen is finished later in onStop.
        super.onPause();
        if (courseVideoPlayer != null) {
            courseVideoPlayer.stop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once stopped, the test is over: quit finishes the activity, so it is not resumed when
        // the user comes back.
        quit();
    }

    @Override
    protected void onDestroy() {
        // The manager registers itself on EventBus; a closed screen's manager must stop listening.
        EventBus.getDefault().unregister(courseManager);
        super.onDestroy();
    }

    private void cancel() {
        courseVideoPlayer.stop();
        characterDialog.dismiss();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (null != courseVideoPlayer) {
            courseVideoPlayer.stop();
        }
        this.finish();
    }

    @Override
    public void showScript(String text) {
        scriptText.setText(text);
    }

    @Override
    public void showAnswer(String answer) {
        // The answer is treated as HTML, so markup in it is rendered rather than shown as text.
        answerText.setText(Html.fromHtml(answer));
    }

    @Override
    public void showScriptWithTranslation(String text, String answer) {
    }

    @Override
    public void showRecognizeIcon() {
        recognizeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecognizeIcon() {
        recognizeIcon.setVisibility(View.GONE);
    }

    /**
     * The chosen character is stored on the learner first, since the external-display branch of
     * play reads it from there; the manager is then prepared with it before the dialog closes.
     */
    @Override
    public void OnItemClick(String character) {
        UserManager.Instance().getLearner().setCharacter(character);
        courseManager.init(character);
        characterDialog.dismiss();
    }

    /**
     * Shared by the second button press, onStop and the dialog key listener; stopping before
     * finish keeps video from playing on while the screen closes.
     */
    private void quit() {
        if (null != courseVideoPlayer) {
            courseVideoPlayer.stop();
        }
        finish();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit();
                dialog.dismiss();
                break;
            default:
                break;
        }

        return false;
    }
}
