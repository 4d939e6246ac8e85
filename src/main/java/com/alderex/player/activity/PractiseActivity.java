/*
 * Runs one practice session for the learner's current course: on open it shows a full-window
 * character picker, and choosing a character stores it on the learner and passes it to the
 * PractiseCourseManager. The first press of the floating button swaps the cover image for the
 * video view and starts the manager; every later press asks the manager to recognize instead. The
 * manager is built with this activity as its Player, so the show and hide methods here are the
 * callbacks it drives for script, answer, recognition state and score. Cancelling the picker,
 * pressing back or the home arrow all close the screen.
 */
package com.alderex.player.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.ui.dialog.CharacterDialog;
import com.alderex.player.common.CourseVideoPlayer;
import com.alderex.player.common.Player;
import com.alderex.player.common.PractiseCourseManager;
import com.alderex.player.controller.UserManager;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class PractiseActivity extends BaseActivity implements Player, CharacterDialog.OnCharacterItemClickLisener {
    private static final String TAG = "PractiseControlActivity";
    /**
     * False until the first button press; start() reads it to choose between beginning the lesson
     * and triggering recognition.
     */
    private boolean isStarted;

    private Course course;

    private PractiseCourseManager courseManager;
    private CourseVideoPlayer courseVideoPlayer;
    private PlayerView playerView;
    private TextView scriptText;
    private TextView answerText;
    private FloatingActionButton playButton;
    private ImageView recognizeIcon;
    private CharacterDialog characterDialog;
    private SpinKitView countdownSpinKit, recognizeSpinKit;
    private CountDownTimer mCountDownTimer;
    /**
     * Counts countdown ticks so the spinner's progress can be derived from it; reset to 0 each
     * time showRecognizeIcon begins a new countdown.
     */
    private int tickCount = 0;
    private ValueAnimator valueAnimator;
    private ImageView cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practise);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
        }

        isStarted = false;

        // The course is read once here for the title and the cover in onStart, while showChoice
        // reads the character list from the learner again.
        course = UserManager.Instance().getLearner().getCourse();
        getSupportActionBar().setTitle(course.getTitle());

        cover = findViewById(R.id.cover);
        playerView = findViewById(R.id.player_view);
        // The cover stands in for the video until start() runs; the player view stays gone until
        // then.
        cover.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);

        playButton = findViewById(R.id.buttonPlay);
        scriptText = findViewById(R.id.scriptText);
        answerText = findViewById(R.id.answerText);
        recognizeIcon = findViewById(R.id.recognizeIcon);
        courseVideoPlayer = new CourseVideoPlayer(this, playerView);
        // The player must exist before the manager, which receives it together with this activity
        // as its Player.
        courseManager = new PractiseCourseManager(this, courseVideoPlayer);
        countdownSpinKit = findViewById(R.id.spin_kit);
        recognizeSpinKit = findViewById(R.id.spin_kit1);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        scriptText.setText("");
        answerText.setText("");
        recognizeIcon.setVisibility(View.GONE);

        // Called last so that every view and the manager are ready before a character can be
        // picked.
        showChoice();
    }

    /**
     * The mic icon replaces the play icon on the first press, signalling that further presses go
     * to recognition.
     */
    private void start() {
        if (isStarted) {
            courseManager.Recognize();
        } else {
            isStarted = true;
            playButton.setImageResource(R.mipmap.mic_solid_red);
            cover.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // The player is initialised before the manager starts so the manager has a ready
            // player to drive.
            courseVideoPlayer.init();
            courseManager.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (course != null) {
            // The course's cover path is appended to a fixed host, and the image is loaded again
            // each time the screen starts.
            String coverUrl = "https://www.lessons.example" + course.getCover();
            Picasso.get().load(coverUrl).into(cover);
        }
    }

    @Override
    protected void onStop() {
        // Stops playback whenever the screen leaves view, before the framework's own stop
        // handling.
        courseVideoPlayer.stop();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The manager registers itself on EventBus; a closed screen's manager must stop listening.
        EventBus.getDefault().unregister(courseManager);
        // Cancelling the timer and the animator here means no countdown tick or tint update
        // touches the views once the screen is gone.
        hideRecognizeIcon();
        super.onDestroy();
    }

    @Override
    public void showChoice() {
        // A new dialog is built on each call and replaces the field, so cancel() and OnItemClick
        // always dismiss the latest one.
        characterDialog = new CharacterDialog(this, UserManager.Instance().getLearner().getCourse().getCharactersList());
        characterDialog.setTitle(getString(R.string.app_name));
        characterDialog.onCharacterItemClickLisener = this;
        // Let the dialog fill the whole window
        characterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        characterDialog.show();

        // Cancelling the picker without choosing a character ends the whole screen through
        // cancel().
        characterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });
    }

    @Override
    public void showScore(int totalPractiseCount) {
        // The count passed in is not used; reaching the score simply closes the screen.
        finish();
    }

    @Override
    public void showScriptWithTranslation(String script, String pinyin) {

    }

    private void cancel() {
        characterDialog.dismiss();

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through cancel(), and the superclass still sees the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            cancel();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back always closes through cancel(), which also
        // dismisses the picker.
        cancel();
    }

    @Override
    public void showScript(String script) {
        scriptText.setText(script);
    }

    @Override
    public void showAnswer(String answer) {
        // The answer is parsed as HTML, so markup in it appears as styling rather than as literal
        // tags.
        answerText.setText(Html.fromHtml(answer));
    }

    @Override
    public void showRecognizeIcon() {
        countdownSpinKit.setVisibility(View.VISIBLE);
        tickCount = 0;

        // 2000 ms in total with a tick every 500 ms.
        final int COUNTDOWN_TOTAL_TIME = 2 * 1000;
        final int COUNTDOWN_INTERVAL = 50 * 10;
        mCountDownTimer = new CountDownTimer(COUNTDOWN_TOTAL_TIME, COUNTDOWN_INTERVAL)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                Log.v("Log_tag", "Tick of Progress"+ tickCount + millisUntilFinished);
                tickCount++;
                // Each tick adds 20 to the progress: the first tick gives 20, the third 60.
                countdownSpinKit.setProgress(tickCount * 100 / 5);
            }

            @Override
            public void onFinish()
            {
                // When the countdown ends, the countdown spinner gives way to the recognition icon
                // and its own spinner.
                countdownSpinKit.setVisibility(View.GONE);

                recognizeIcon.setVisibility(View.VISIBLE);
                recognizeSpinKit.setVisibility(View.VISIBLE);
                // The value runs from 0 to 1 over 5 s, then back, until hideRecognizeIcon, so the
                // icon's orange tint keeps fading in and out.
                valueAnimator = ObjectAnimator.ofFloat(0f, 1f);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        // The tint's alpha is scaled by the animated value, and at exactly 0 the
                        // filter is removed so the icon shows untinted at the low end of each
                        // cycle.
                        int tintColor = getResources().getColor(android.R.color.holo_orange_dark);
                        int adjustedColor = adjustAlpha(tintColor, animatedValue);
                        recognizeIcon.setColorFilter(adjustedColor, PorterDuff.Mode.SRC_ATOP);
                        if (animatedValue == 0) {
                            recognizeIcon.setColorFilter(null);
                        }
                    }
                });
                valueAnimator.setDuration(5000);
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE); // loop indefinitely
                valueAnimator.start();
            }
        };

        mCountDownTimer.start();
    }

    // Function to adjust alpha of color
    public int adjustAlpha(int color, float factor) {
        // Keeps the red, green and blue channels and scales only the alpha, rounded: alpha 255
        // with factor 0.5 gives 128, and factor 0 gives 0.
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void hideRecognizeIcon() {
        // Clears the icon and both spinners, whichever stage the recognition display had reached,
        // and stops the countdown and the tint.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        recognizeIcon.setVisibility(View.GONE);
        countdownSpinKit.setVisibility(View.GONE);
        recognizeSpinKit.setVisibility(View.GONE);
    }

    @Override
    public void OnItemClick(String character) {
        // The chosen character is stored on the learner before the manager is initialised with it,
        // and only then is the picker closed.
        UserManager.Instance().getLearner().setCharacter(character);
        courseManager.init(character);
        characterDialog.dismiss();
    }
}
