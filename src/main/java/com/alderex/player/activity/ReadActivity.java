/*
 * Plays the learner's current course on one screen: it reads the course from UserManager, shows
 * its title and cover, and gives playback to a CoursePlayerManager. The manager is
 * GameCourseManager when the learner's learn value equals GAME, ignoring case, and
 * ReadCourseManager otherwise. The activity implements CoursePlayer, so the manager drives the
 * screen through showScript, showAnswer, showScore and the recognize icon calls. Playback waits
 * for the play button, which calls Start. The end of a run is the score dialog, whose close button
 * finishes the activity.
 */
package com.alderex.player.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.common.CoursePlayer;
import com.alderex.player.common.CoursePlayerManager;
import com.alderex.player.common.GameCourseManager;
import com.alderex.player.common.LearnMethod;
import com.alderex.player.common.ReadCourseManager;
import com.alderex.player.controller.UserManager;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadActivity extends BaseActivity implements CoursePlayer {
    private Course course;
    private ImageView courseCover;
    private TextView scriptText;
    private TextView answerText;
    private ImageView recognizeIcon;
    private FloatingActionButton buttonPlay;
    private CoursePlayerManager courseManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The learner must already have a course: the title below and the cover URL both read it,
        // and a null course throws here.
        course = UserManager.Instance().getLearner().getCourse();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            getSupportActionBar().setTitle(course.getTitle());
        }

        courseCover = findViewById(R.id.courseCover);
        if (courseCover != null) {
            // The cover path is appended to the host as it is, with no separator added.
            Picasso.get().load("https://www.coursehost.example" + course.getCover()).into(courseCover);
        }

        recognizeIcon = findViewById(R.id.recognizeIcon);
        // The icon stays hidden until the manager calls showRecognizeIcon.
        recognizeIcon.setVisibility(View.GONE);

        scriptText = findViewById(R.id.scriptText);
        answerText = findViewById(R.id.answerText);
        buttonPlay = findViewById(R.id.buttonPlay);

        // The manager gets this activity as its CoursePlayer, so Init and LoadData may call back
        // into the show methods; every view field must be bound before this point.
        // The speaking game has no screen of its own: it runs here with GameCourseManager.
        courseManager = LearnMethod.GAME.toString().equalsIgnoreCase(UserManager.Instance().getLearner().getLearn())
                ? new GameCourseManager(this) : new ReadCourseManager(this);
        courseManager.Init();
        courseManager.LoadData();

        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is never made visible again in this class, so it can start the course
                // only once.
                buttonPlay.setVisibility(View.GONE);

                courseManager.Start();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The manager registers itself on EventBus; a closed screen's manager must stop listening.
        EventBus.getDefault().unregister(courseManager);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        processMessageEvent(event);
    }

    void processMessageEvent(MessageEvent event) {

    }


    @Override
    public void showStep(int step) {

    }

    @Override
    public void showScore(int score) {
        // A null list leaves the wrong words line empty.
        List<String> wrongWords = courseManager.getWrongWords();

        // hide recognize icon
        hideRecognizeIcon();

        String wrongWordsVal = "";
        if (wrongWords != null) {
            StringBuilder sb = new StringBuilder();
            for (String s : wrongWords) {
                // Each word is followed by two spaces, so ["cat", "dog"] becomes "cat  dog  ",
                // with trailing spaces.
                sb.append(s + "  ");
            }
            wrongWordsVal = sb.toString();
        }

        // Inflated with no parent because the dialog takes the view through setView.
        View scoreView = LayoutInflater.from(this).inflate(R.layout.dialog_score, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(this).create();
        scoreDialog.setView(scoreView);

        TextView scoreText = scoreView.findViewById(R.id.scoreText);
        scoreText.setText(String.format("%d", score));

        TextView wrongWordsText = scoreView.findViewById(R.id.wrongWordsText);
        wrongWordsText.setText(wrongWordsVal);


        scoreView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
                // Closing the score also closes the screen, so a finished course cannot be
                // replayed from here.
                finish();
            }
        });

        // The dialog is skipped if the activity is already finishing, because it cannot be shown
        // on a window that is going away.
        if (!isFinishing()) {
            //show dialog
            scoreDialog.show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up just finishes the activity and does not navigate to a parent; the item is still
        // passed to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; super.onBackPressed is not called.
        finish();
    }

    @Override
    public void showScript(String script) {
        scriptText.setText(script);
    }

    @Override
    public void showChoice() {

    }


    @Override
    public void showAnswer(String answer) {
        // The answer is HTML, so its tags become text styling rather than showing as literal
        // markup.
        answerText.setText(Html.fromHtml(answer));
    }

    @Override
    public void showRecognizeIcon() {
        recognizeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecognizeIcon() {
        recognizeIcon.setVisibility(View.GONE);
    }

}
