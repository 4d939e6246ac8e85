/*
 * Plays a course's lesson video with ExoPlayer. The current learner's course supplies the toolbar
 * title, a cover image and the parts of the video address. Pressing the normal or slow button
 * builds that address and prepares the player, and the play button stays disabled until
 * onPlayerStateChanged sees STATE_READY and arms it. The play button then switches between playing
 * and paused through playOrPause, which keeps the isPlaying flag, the icon and the speed buttons
 * in step. onPause, back, up and onDestroy pause or release the single player that init creates.
 */
package com.alderex.player.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.common.Language;
import com.alderex.player.controller.UserManager;
import com.squareup.picasso.Picasso;

public class WatchVideoActivity extends BaseActivity implements Player.EventListener {

    private static final String TAG = "WatchVideoActivity";

    // Play button states
    private static final int DISABLE = 0;
    private static final int ACTIVE = 1;

    private SimpleExoPlayer exoPlayer;

    private PlayerView playerView;

    /**
     * True from a play press until the next pause. Only playOrPause and onPause change it, and
     * onPlayerStateChanged, onPause and onResume all read it.
     */
    private boolean isPlaying = false;
    /**
     * Read once in onCreate. When it is null the title is left as is, no cover is loaded and both
     * speed buttons do nothing.
     */
    private Course course;
    private ImageView cover;

    private FloatingActionButton btnLoadNormalSpeedVideo;
    private FloatingActionButton btnLoadSlowSpeedVideo;
    private FloatingActionButton btnPlayOrPause;

    private TextView textNormalSpeed;
    private TextView textSlowSpeed;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * DEVICE_TYPE, videoPath and VIDEO_TYPE are the fixed path segments and the suffix of every
     * address that loadVideo builds.
     */
    private static final String DEVICE_TYPE = "tv";
    private static final String VIDEO_TYPE = ".mp4";
    private static final String COURSE_NORMAL_SPEED = "_normal_";
    private static final String COURSE_FOLLOW = "_follow_";
    private static final String COURSE_VIDEO_WITH_RIGHT_WRONG = "_with_right_wrong";

    private static final String videoPath = "english_box/video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Fetched before the title is set and before init, because both of them read course.
        course = UserManager.Instance().getLearner().getCourse();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(this.getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            if (course != null) {
                getSupportActionBar().setTitle(course.getTitle());
            }
        }

        // Runs after setContentView so that every findViewById in init finds its view.
        init();
    }

    private void init() {
        playerView = findViewById(R.id.player_view);
        cover = findViewById(R.id.cover);

        if (course != null) {
            // The course's cover path is appended to a fixed site address. Picasso loads the image
            // in the background and sets it into the ImageView.
            String url = "https://www.videobox.example" + course.getCover();
            Picasso.get().load(url).into(cover);
        }

        btnLoadNormalSpeedVideo = findViewById(R.id.button_load_normal_speed);
        btnLoadNormalSpeedVideo.setOnClickListener(view -> loadVideo("normal"));

        btnLoadSlowSpeedVideo = findViewById(R.id.button_load_slow_speed);
        btnLoadSlowSpeedVideo.setOnClickListener(view -> loadVideo("slow"));

        btnPlayOrPause = findViewById(R.id.button_play);
        textNormalSpeed = findViewById(R.id.textView_normalspeed);
        textSlowSpeed = findViewById(R.id.textView_slowspeed);

        // 1. Create a default TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // The player is created once for each activity and reused by every loadVideo call. EXACT
        // makes seeks land on the requested position rather than on a nearby sync frame.
        // Registering this activity as listener is what lets onPlayerStateChanged arm the play
        // button.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        exoPlayer.setSeekParameters(SeekParameters.EXACT);
        exoPlayer.setVolume(1f);
        exoPlayer.addListener(this);
        playerView.setPlayer(exoPlayer);
    }

    private void loadVideo(String mode) {
        // With no current course there is no video to load.
        if (course == null) {
            return;
        }

        // Disabling the button before prepare stops a play press while the new source is still
        // loading. onPlayerStateChanged makes it ACTIVE again once the player reaches READY.
        setPlayButton(DISABLE);

        // Language.valueOf gives null for an unknown language code; any value other than ENGLISH
        // falls back to "mandarin".
        int lang = course.getLanguage();
        String languageName = "";
        if (Language.valueOf(lang) == Language.ENGLISH)
            languageName = "english";
        else {
            languageName = "mandarin";
        }

        // For example, an English course with scene "park" in mode "normal" gives the path
        // english_box/video/tv/english/park/park_normal_english.mp4 on the video host.
        String fullUrl = String.format("%s/%s/%s/%s/%s/%s%s", "http://video.videobox.example", videoPath, DEVICE_TYPE,
                languageName,
                course.getScene(),
                getVideoName(languageName, mode), VIDEO_TYPE
        );

        Uri videoUri = Uri.parse(fullUrl);
        DefaultHttpDataSourceFactory dataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "language-box"));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        // The speed buttons are hidden while a video plays, so this point is reached only while
        // playback is paused. Preparing the new source therefore waits for a play press and does
        // not start on its own.
        exoPlayer.prepare(videoSource);
    }

    /**
     * Produces scene_mode_language. For example, scene "park", mode "slow" and "mandarin" give
     * "park_slow_mandarin".
     */
    private String getVideoName(String lang, String mode) {
        return String.format("%s_%s_%s", course.getScene(), mode, lang);
    }

    private MediaSource newVideoSource(String videoUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(this, "AndroidVideoCache sample");

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                userAgent, bandwidthMeter);

        // Constant-bitrate seeking lets the player seek in files that have no seek table by
        // assuming an even bitrate.
        ExtractorsFactory extractorFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);

        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory,
                extractorFactory, handler, null);

        return videoSource;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // quit releases the player and finishes the activity. The super call then returns its
            // usual result.
            quit();
        }
        return super.onOptionsItemSelected(item);
    }

    private void quit() {
        if (exoPlayer != null) {
            // Playback stops before the player is released, so no more audio or frames are
            // produced while it is torn down.
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.release();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        quit();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A playing video pauses as the button pauses it, so the icon and the speed buttons show
        // that on return. Clearing the flag means playback does not resume automatically in
        // onResume; the user must press play again.
        if (isPlaying)
            playOrPause();
        isPlaying = false;
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlaying)
            if (exoPlayer != null)
                exoPlayer.setPlayWhenReady(true);
    }

    private void playOrPause() {
        // The cover is hidden on the first press and nothing shows it again.
        cover.setVisibility(View.GONE);
        if (isPlaying) {
            btnPlayOrPause.setImageDrawable(getDrawable(R.drawable.ic_play_arrow_white_24dp));
            exoPlayer.setPlayWhenReady(false);
            btnLoadNormalSpeedVideo.show();
            btnLoadSlowSpeedVideo.show();
            textNormalSpeed.setVisibility(View.VISIBLE);
            textSlowSpeed.setVisibility(View.VISIBLE);
            isPlaying = false;
        } else {
            exoPlayer.setPlayWhenReady(true);
            btnPlayOrPause.setImageDrawable(getDrawable(R.drawable.ic_pause_white_24dp));
            btnLoadNormalSpeedVideo.hide();
            btnLoadSlowSpeedVideo.hide();
            textNormalSpeed.setVisibility(View.INVISIBLE);
            textSlowSpeed.setVisibility(View.INVISIBLE);
            isPlaying = true;
        }
    }

    /**
     * A state other than ACTIVE or DISABLE leaves the button as it is. DISABLE removes the click
     * listener, so presses do nothing.
     */
    private void setPlayButton(int state) {
        if (state == ACTIVE) {
            btnPlayOrPause.setImageDrawable(getDrawable(R.drawable.ic_play_arrow_white_24dp));
            btnPlayOrPause.setOnClickListener(view -> playOrPause());
        } else if (state == DISABLE) {
            btnPlayOrPause.setImageDrawable(getDrawable(R.drawable.ic_disable_play_24));
            btnPlayOrPause.setOnClickListener(null);
        }
    }

    // Player.EventListener
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Fires on every transition into READY, including after buffering or seeking. The button
        // is armed, with its "play" icon, only while the video is not playing; while it plays the
        // button already pauses it.
        if (playbackState == Player.STATE_READY && !isPlaying) {
            setPlayButton(ACTIVE);
        }
    }

    @Override
    protected void onDestroy() {
        // Any end of the screen, not only back and up, releases the player.
        if (exoPlayer != null)
            exoPlayer.release();
        super.onDestroy();
    }

}
