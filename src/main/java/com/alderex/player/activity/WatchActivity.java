/*
 * Plays the course held on the shared learner, either on this device or by sending control
 * messages over MQTT; UserManager's output device is checked on each action to choose. On the
 * phone, CourseVideoPlayer renders into the PlayerView and FollowMeCourseManager steps it through
 * segments, calling back into this activity to show script text and report the segment count. When
 * the output device is 100, each action instead publishes a WATCH command package carrying the
 * course as JSON; with any other value the device actions do nothing. Stopping is triggered on
 * pause, stop, back and the home arrow.
 */
package com.alderex.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.common.CourseVideoPlayer;
import com.alderex.player.common.FollowMeCourseManager;
import com.alderex.player.common.Player;
import com.alderex.player.controller.UserManager;
import com.alderex.player.helper.MqttHelper;
import com.alderex.player.model.CommandCode;
import com.alderex.player.model.CommandPackge;
import com.alderex.player.model.CommandStatus;
import com.alderex.player.model.CommandSubCode;
import com.alderex.player.model.CommandType;
import com.squareup.picasso.Picasso;

public class WatchActivity extends BaseActivity implements Player, FollowMeCourseManager.OnDataLoad {
    private static final String TAG = "WatchActivity";
    private LinearLayout errorPanel;
    private Button btnRetry;
    private CourseVideoPlayer courseVideoPlayer;
    private Course course;
    private TextView scriptText;
    private FloatingActionButton btnPlay;
    private FloatingActionButton btnPrev;
    private FloatingActionButton btnNext;
    private GridLayout buttonPanel;
    /**
     * Created with the player and this activity as its listener; on the phone it handles segment
     * jumps, next and previous.
     */
    private FollowMeCourseManager followMeCourseManager;
    private ImageView cover;
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The course is taken from the shared learner, where the screen before this one left it;
        // it may be null, so the title is set only when there is a course.
        course = UserManager.Instance().getLearner().getCourse();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            if (course != null) {
                getSupportActionBar().setTitle(course.getTitle());
            }
        }

        cover = findViewById(R.id.cover);
        errorPanel = findViewById(R.id.error);
        btnRetry = findViewById(R.id.button_retry);
        playerView = findViewById(R.id.player_view);
        // The player must exist before the manager, which receives it on the next line.
        courseVideoPlayer = new CourseVideoPlayer(this, playerView);
        followMeCourseManager = new FollowMeCourseManager(this, courseVideoPlayer, this);

        // Without a course the cover stays as laid out. The stored cover path is appended straight
        // to a fixed host prefix, with nothing added between them.
        if (course != null) {
            String coverUrl = "https://www.media-host.example" + course.getCover();
            Picasso.get().load(coverUrl).into(cover);
        }

        scriptText = findViewById(R.id.scriptText);
        btnPlay = findViewById(R.id.buttonPlay);
        btnPrev = findViewById(R.id.buttonPrev);
        btnNext = findViewById(R.id.buttonNext);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevSegment();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });

        // Runs once at the end of creation. On the phone it calls play on the player, while init
        // and the segment manager's start wait for the play button; on device 100 it publishes
        // START.
        start();
    }

    private void playTo(int pos) {

        followMeCourseManager.PlayTo(pos);
    }

    private void stop() {

        // Stops the local player, or publishes a WATCH/STOP control package for device 100.
        // Several lifecycle paths call this, so it can run more than once as the screen closes;
        // for example, back calls it, then onPause and onStop call it again.
        if (UserManager.Instance().getOutputDevice() == UserManager.OUTPUT_PHONE) {
            if (courseVideoPlayer != null) {
                courseVideoPlayer.stop();
            }
        } else if (UserManager.Instance().getOutputDevice() == 100) {

            // Every remote package has this shape: the WATCH code, a sub-code for the action,
            // SUCCESS status, a type and the course serialized by fastjson as data. The whole
            // package is then serialized again and published.
            CommandPackge commandPackge = new CommandPackge();
            commandPackge.setCode(CommandCode.WATCH.code());
            commandPackge.setSubCode(CommandSubCode.STOP.code());
            commandPackge.setStatus(CommandStatus.SUCCESS.status());
            commandPackge.setType(CommandType.CONTROL.type());
            commandPackge.setData(JSON.toJSONString(course));
            String json = JSON.toJSONString(commandPackge);
            MqttHelper.getInstance().publishMessage(json);
        }

    }

    private void next() {

        if (UserManager.Instance().getOutputDevice() == UserManager.OUTPUT_PHONE) {
            // Local next is handed to the segment manager.
            followMeCourseManager.ProcessNext();
        } else if (UserManager.Instance().getOutputDevice() == 100) {

            CommandPackge commandPackge = new CommandPackge();
            commandPackge.setCode(CommandCode.WATCH.code());
            commandPackge.setSubCode(CommandSubCode.NEXT.code());
            commandPackge.setStatus(CommandStatus.SUCCESS.status());
            commandPackge.setType(CommandType.CONTROL.type());
            commandPackge.setData(JSON.toJSONString(course));
            String json = JSON.toJSONString(commandPackge);
            MqttHelper.getInstance().publishMessage(json);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    private void start() {

        if (UserManager.Instance().getOutputDevice() == UserManager.OUTPUT_PHONE) {

            courseVideoPlayer.play();
        } else if (UserManager.Instance().getOutputDevice() == 100) {

            CommandPackge commandPackge = new CommandPackge();
            commandPackge.setCode(CommandCode.WATCH.code());
            commandPackge.setSubCode(CommandSubCode.START.code());
            commandPackge.setStatus(CommandStatus.SUCCESS.status());
            // Only the start package uses the COMMAND type; every other action sends CONTROL.
            commandPackge.setType(CommandType.COMMAND.type());
            commandPackge.setData(JSON.toJSONString(course));
            String json = JSON.toJSONString(commandPackge);
            MqttHelper.getInstance().publishMessage(json);
        }

    }

    private void play() {
        // With no current course there is nothing to play.
        if (course == null) {
            return;
        }

        // Once a course exists, the cover is swapped for the player view on every press, whichever
        // device plays.
        cover.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        if (UserManager.Instance().getOutputDevice() == UserManager.OUTPUT_PHONE) {

            // The player is initialised before the segment manager starts, on every press of play.
            courseVideoPlayer.init();
            followMeCourseManager.start();
        } else if (UserManager.Instance().getOutputDevice() == 100) {

            CommandPackge commandPackge = new CommandPackge();
            commandPackge.setCode(CommandCode.WATCH.code());
            commandPackge.setSubCode(CommandSubCode.PLAY.code());
            commandPackge.setStatus(CommandStatus.SUCCESS.status());
            commandPackge.setType(CommandType.CONTROL.type());
            commandPackge.setData(JSON.toJSONString(course));
            String json = JSON.toJSONString(commandPackge);
            MqttHelper.getInstance().publishMessage(json);
        }
    }

    private void prevSegment() {

        if (UserManager.Instance().getOutputDevice() == UserManager.OUTPUT_PHONE) {

            // Local previous is handed to the segment manager.
            followMeCourseManager.ProcessPrev();
        } else if (UserManager.Instance().getOutputDevice() == 100) {

            CommandPackge commandPackge = new CommandPackge();
            commandPackge.setCode(CommandCode.WATCH.code());
            commandPackge.setSubCode(CommandSubCode.PREV.code());
            commandPackge.setStatus(CommandStatus.SUCCESS.status());
            commandPackge.setType(CommandType.CONTROL.type());
            commandPackge.setData(JSON.toJSONString(course));
            String json = JSON.toJSONString(commandPackge);
            MqttHelper.getInstance().publishMessage(json);
        }
    }

    /**
     * Leaving the foreground stops local playback or sends the remote stop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            stop();
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Stops and finishes directly, without calling the base handler.
        stop();
        this.finish();
    }

    @Override
    protected void onStop() {
        // The stop goes out before the base onStop runs.
        stop();
        super.onStop();
    }

    @Override
    public void showScore(int score) {

    }

    @Override
    public void showAnswer(String answer) {

    }

    @Override
    public void showScript(String script) {
        scriptText.setText(script);
    }

    @Override
    public void showScriptWithTranslation(String script, String translation) {
        // A null or empty translation shows the script alone; otherwise the translation goes on a
        // second line below the script.
        String text = script;
        if (translation != null && !translation.isEmpty()) {
            text = script + "\n" + translation;
        }
        scriptText.setText(text);
    }

    @Override
    public void showChoice() {

    }

    @Override
    public void showRecognizeIcon() {

    }

    @Override
    public void hideRecognizeIcon() {

    }

    /**
     * Builds one jump button per segment in portrait only; landscape shows none. There are 5
     * columns, or 6 when there are more than 10 segments.
     */
    @Override
    public void dataLoaded(int segmentCount) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // Example: 7 segments keep 5 columns and get max(2, 7/5+1) = 2 rows, with buttons 1 to 5
        // and then 6 to 7; 11 segments switch to 6 columns.
        int columns = 5;

        if (segmentCount > 10) {
            columns = 6;
        }


        // Example: 12 segments over 6 columns give 12/6+1 = 3 rows. An exact multiple still adds a
        // spare row. There are never fewer than two rows.
        int rows = Math.max(2, (segmentCount / columns) + 1);

        // The panel's row and column counts are set before any button is placed.
        buttonPanel = findViewById(R.id.button_panel);
        buttonPanel.setRowCount(rows);
        buttonPanel.setColumnCount(columns);

        // row by row, until every segment has its button
        for (int y = 0; y < rows; y++) {
            // The bound on y*columns+x stops the last row part way, so exactly segmentCount
            // buttons are made and a spare row gets none.
            for (int x = 0; x < columns && y * columns + x < segmentCount; x++) {
                Button button = new Button(this);
                button.setText(String.format("%d", y * columns + x + 1));

                // Copied into a final local for the listener. Labels count from 1 while pos counts
                // from 0, so button 1 plays segment 0.
                final int pos = y * columns + x;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playTo(pos);
                    }
                });

                // Each button takes its own cell, row y and column x, with weight 1.0 in both
                // directions.
                GridLayout.Spec rowSpec = GridLayout.spec(y, 1.0f) ;
                GridLayout.Spec colspec = GridLayout.spec(x, 1.0f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colspec);

                // Zero width with the column weight lets the columns share the panel width evenly.
                params.width = 0;
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;

                button.setLayoutParams(params);
                buttonPanel.addView(button, params);
            }
        }
    }
}
