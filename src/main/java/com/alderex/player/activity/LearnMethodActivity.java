/*
 * Offers the ways of learning the course held by UserManager's learner. onCreate reads that course
 * once, for the title and for the buy button. Each learning button goes through learn, which
 * writes the chosen method onto the shared learner before opening its screen, so the learner
 * already carries the method when that screen starts. Buying passes the course itself as an extra.
 */
package com.alderex.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.common.LearnMethod;
import com.alderex.player.controller.UserManager;

/**
 * The learn-method hub for the learner's current course (set by the screen that opened it): each
 * entry sets the learner's learn method, and for watching the speed, then opens that method's
 * screen. Buying opens BuyCourseActivity with the course.
 */
public class LearnMethodActivity extends BaseActivity {
    /** Speed the watch screen starts from; it offers both normal and slow. */
    private static final String NORMAL_SPEED = "normal";

    /**
     * Read once in onCreate; later changes to the learner's course reach neither the title nor
     * buy.
     */
    private Course course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_method);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The learner must already hold a course; a null one makes course.getTitle() below throw.
        course = UserManager.Instance().getLearner().getCourse();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(course.getTitle());
        }

        findViewById(R.id.button_watch).setOnClickListener(v -> learn(LearnMethod.LEARN, WatchVideoActivity.class));
        findViewById(R.id.button_follow).setOnClickListener(v -> learn(LearnMethod.FOLLOW, WatchActivity.class));
        findViewById(R.id.button_practise).setOnClickListener(v -> learn(LearnMethod.PRACTISE, PractiseActivity.class));
        findViewById(R.id.button_test).setOnClickListener(v -> learn(LearnMethod.TEST, TestActivity.class));
        findViewById(R.id.button_read).setOnClickListener(v -> learn(LearnMethod.READ, ReadActivity.class));
        // The game entry also opens ReadActivity; it differs from the read entry only in the
        // method stored on the learner.
        findViewById(R.id.button_game).setOnClickListener(v -> learn(LearnMethod.GAME, ReadActivity.class));
        findViewById(R.id.button_buy).setOnClickListener(v -> buy());
    }

    /**
     * Example: the watch button stores LearnMethod.LEARN's method and the normal speed, then opens
     * WatchVideoActivity; every other entry leaves the speed as it was.
     */
    private void learn(LearnMethod method, Class<?> screen) {
        Learner learner = UserManager.Instance().getLearner();
        learner.setLearn(method.getMethod());
        if (method == LearnMethod.LEARN) {
            learner.setSpeed(NORMAL_SPEED);
        }
        startActivity(new Intent(this, screen));
    }

    private void buy() {
        Intent intent = new Intent(this, BuyCourseActivity.class);
        // Sent as an Intent extra, so Course must be Serializable or Parcelable for this call to
        // compile.
        intent.putExtra("course", course);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true consumes the up item, so it does not reach super after finish.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
