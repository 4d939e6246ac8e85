/*
 * Plays a list of user videos passed in through the launching intent, one at a time, with a single
 * ExoPlayer that each selected video is loaded into. The intent supplies the list and a start
 * index, kept in current. Vertical flings move current and reload the player, and taps pause it.
 * onStart loads and plays, onPause and onStop halt it, and onDestroy releases it. The on-screen
 * buttons send like and comment requests through UserService, open the uploader's videos, pick a
 * gallery video to publish, or look up a course for the video's scene through UserController,
 * whose answer arrives in OnDataLoaded.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.adapter.UserCommentAdapter;
import com.alderex.player.activity.callback.FocusCallback;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Comment;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.data.model.UserComment;
import com.alderex.player.activity.data.model.UserLike;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.activity.ui.widget.BallLoadingView;
import com.alderex.player.controller.DataResult;
import com.alderex.player.controller.UserController;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Hot video view.
public class HotVideoActivity extends BaseActivity implements DataResult<Course>, FocusCallback {

    private static final String TAG = "HotVideoActivity";
    private ImageButton buttonCreateSameScene;
    private ImageButton buttonLike;
    /**
     * Built at the end of initViews and fed every touch the activity receives through
     * onTouchEvent, so gestures only work after initViews has run.
     */
    private GestureDetector mGestureDetector;

    /**
     * Maps screen gestures onto playback. A single tap pauses, and a vertical fling changes which
     * entry of videoList is shown. It reads and writes the activity's current, exoPlayer and
     * buttonPlay directly.
     */
    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Pausing only clears playWhenReady and leaves isPlaying true, so onResume restarts
            // playback after the activity has been paused following a tap.
            buttonPlay.setVisibility(View.VISIBLE);
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // ax is positive when the finger moved left and ay is positive when it moved up; for
            // example a fling from y=800 to y=600 gives ay=200, which passes the 50-pixel vertical
            // threshold.
            float ax = e1.getX() - e2.getX();
            float ay = e1.getY() - e2.getY();
            if (Math.abs(ax) > Math.abs(ay)) { // x轴
                // A horizontal fling counts only when the start point is more than
                // horizontalMinDistance pixels right of the end point (a right-to-left swipe) and the
                // speed is above minVelocity; the two calls inside read values and discard them,
                // so nothing changes on screen.
                if (ax > horizontalMinDistance && Math.abs(velocityX) > minVelocity) {
                    videoList.get(current).getUser_id();
                    UserManager.Instance().getUser().getId();
                }
            } else { // y轴
                // An upward swipe of more than verticalMinDistance pixels advances to the next
                // video; every other vertical fling, including short or slow upward ones, goes
                // back one, so a weak upward swipe moves to the previous video.
                if (ay > verticalMinDistance && Math.abs(velocityY) > minVelocity) {
                    // With three videos and current at 2, an upward fling raises current to 3,
                    // which is clamped back to 2, so the last video is reloaded and restarted
                    // rather than the index running past the list.
                    current++;
                    if (current > videoList.size() - 1) {
                        current = videoList.size() - 1;
                    }
                } else {
                    current--;
                    if (current < 0) {
                        current = 0;
                    }
                }
                // Every vertical fling reloads and restarts the player, even when clamping left
                // current unchanged at either end of the list.
                UserVideo userVideo = videoList.get(current);
                loadVideo(userVideo);
                play();
            }
            // Returning false reports the fling as not consumed, but the reload above has already
            // happened.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event is what lets the detector go on to report the
            // matching tap or fling for the same gesture.
            return true;
        }
    }

    /**
     * Single listener instance registered on the player in initViews; it hides the loading overlay
     * once a video can play.
     */
    private PlayerEventListener mPlayerEventListener;
    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d(TAG, isLoading ? "Loading" : "Not loading");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only STATE_READY hides the overlay, which loadVideo shows for each new video, so a
            // source that never becomes ready leaves the loading animation running.
            if (playbackState == Player.STATE_READY) {
                loading.setVisibility(View.GONE);
                loadingView.stop();
            }
            Log.d(TAG, playWhenReady ? "Ready" : "Not ready");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Playback errors are only logged; the loading overlay stays visible and nothing is
            // retried.
            Log.d(TAG, String.valueOf(error.getMessage()));
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }

    private int verticalMinDistance = 50;  //垂直方向上移动的最小距离，小于这个值不响应滑动
    private int horizontalMinDistance = 100;  //水平方向上移动的最小距离，小于这个值不响应滑动
    private int minVelocity = 10;         //最小的移动速率
    /**
     * Index into videoList of the video on screen, seeded from the intent's position extra and
     * kept between 0 and size - 1 by the fling handler.
     */
    private int current = 0;

    private Context context;
    private LinearLayout loading;
    private PlayerView playerView;
    private SimpleExoPlayer exoPlayer;
    private ImageButton buttonPlay;
    private TextView textViewAtUser;
    private TextView textCourseTitle;
    private Button buttonLearnSameScene;
    private TextView textLikeCount;
    private BallLoadingView loadingView;

    private PopupWindow mPopupWindow;
    private int type = 0;
    /**
     * Supplied by the launching intent and never changed here; every handler indexes it with
     * current, so it must be non-null and non-empty before onStart runs.
     */
    private List<UserVideo> videoList;
    private UserService userService;
    /**
     * Id of the signed-in user, captured once in onCreate and passed on by loadUserVideo.
     */
    private int userId;
    private ImageView mAvatar;
    private ConstraintLayout buttonFocus;
    private ImageView imageViewFocus;

    /**
     * Whether playback should continue when the activity resumes. play sets it, the play button
     * sets it, and stop clears it, and onResume copies it into the player.
     */
    private boolean isPlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_video);

        context = this;
        setSupportActionBar(findViewById(R.id.toolbar));

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24);
            getSupportActionBar().setTitle("");
        }

        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        current = intent.getIntExtra("position",0);
        // The cast is unchecked; whatever list the caller serialized is used as is, and a missing
        // extra leaves videoList null.
        videoList = (List<UserVideo>)intent.getSerializableExtra("video_list");

        // One Retrofit service instance is shared by the avatar, like and comment requests below.
        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        // Assumes a user is already signed in; a null user from UserManager would throw here
        // before any view is set up.
        userId = UserManager.Instance().getUser().getId();

        initViews();
    }

    private void initViews() {
        mAvatar = findViewById(R.id.avatar);
        playerView = findViewById(R.id.player_view);
        loading = findViewById(R.id.loading);
        loadingView = findViewById(R.id.ball_animation);
        // The overlay starts visible and animated, and stays so until the player listener sees
        // STATE_READY for the first video.
        loading.setVisibility(View.VISIBLE);
        loadingView.start();

        textViewAtUser = findViewById(R.id.text_at_user);
        textCourseTitle = findViewById(R.id.text_title);
        buttonPlay = findViewById(R.id.button_play);
        // Hidden at start because onStart begins playback right away; only a single tap makes it
        // visible.
        buttonPlay.setVisibility(View.GONE);
        buttonLike = findViewById(R.id.button_like);
        buttonFocus = findViewById(R.id.button_focus);
        imageViewFocus = findViewById(R.id.ivFocus);

        buttonLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            like();
            }
        });
        buttonCreateSameScene = findViewById(R.id.button_make_same_scene);
        buttonCreateSameScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSameScene();
            }
        });
        textLikeCount = findViewById(R.id.text_like_count);

        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When player creation failed, exoPlayer is null and the button does nothing.
                if(exoPlayer!=null) {
                    buttonPlay.setVisibility(View.GONE);
                    exoPlayer.setPlayWhenReady(true);
                    isPlaying = true;
                }
            }
        });

        ImageButton buttonComment = findViewById(R.id.button_message);
        buttonComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCommentWindow();
            }
        });

        buttonLearnSameScene = findViewById(R.id.button_learn_same_scene);
        buttonLearnSameScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnSameScene();
            }
        });

        try {
            // Player setup is wrapped so that a failure only logs, leaving exoPlayer null; play,
            // stop, onResume, onPause and onDestroy all check for that null, but loadVideo does
            // not.
            mPlayerEventListener = new PlayerEventListener();
            // step 1：建立一個BandWidth，給播放器定義播放畫質。
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // step 2：建立一個TrackSelection，從多個可以選擇的音軌，影像軌選擇／播放。
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            // The bandwidth meter feeds the adaptive selection factory, which the selector uses to
            // pick among the available tracks of each source.
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // step 3：建立ExoPlayer Runtime環境跟實體。
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            // step 4：建立EventListener觀察ExoPlayer的事件做出對應反應(全部實作可以不用)
            exoPlayer.addListener(mPlayerEventListener);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error : " + e.toString());
        }

        // Created last so the listener it wraps can see the views and player fields assigned
        // above.
        mGestureDetector = new GestureDetector(this, new LearnGestureListener());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every return to the foreground. Because onStop calls stop, which stops the
        // player, the current video is prepared again from the start here rather than continued.
        UserVideo uservideo = videoList.get(current);
        loadUserAvatar(videoList.get(current).getUser_id());
        loadVideo(uservideo);
        play();
    }

    @Override
    public void onResume() {
        // onStart has already called play by now, so isPlaying is normally true here; this mainly
        // restores the saved intent after onPause without a matching onStop.
        if (videoList != null && exoPlayer != null) {
            exoPlayer.setPlayWhenReady(isPlaying);
        }
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing does not touch isPlaying, so the next onResume returns to whatever state the
        // user last chose.
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the player rather than only pausing it releases the loaded media; onStart
        // reloads it on the way back.
        stop();
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        if (exoPlayer != null) {
            // Releasing frees the player's resources; after this the instance must not be used
            // again, which is why it happens only on destroy.
            exoPlayer.release();
        }
        super.onDestroy();
    }

    private void learnSameScene()
    {
        // Asks UserController for the course matching this video's scene; the result comes back
        // asynchronously through OnDataLoaded.
        String scene = videoList.get(current).getScene();
        UserController.Instance().LoadCourseByScene(scene, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every activity touch goes through the gesture detector, so taps and flings on the screen
        // reach LearnGestureListener.
        return mGestureDetector.onTouchEvent(event);
    }

    private void loadUserAvatar(long user_id)
    {
        userService.getInfo(user_id).enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, retrofit2.Response<ApiResult<User>> response) {
                // Failed HTTP responses are ignored silently, and the previous avatar stays in the
                // image view.
                if (!response.isSuccessful()) {
                    return;
                } else {
                    User user = response.body().getData();
                    if (user != null) {
                        // The avatar address is the user's avatar server prefix joined directly to
                        // the avatar path, with no separator added.
                        String url = user.getAvatar_server() + user.getAvatar();
                        Picasso.get().load(url).into(mAvatar);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    void like() {
        // The like is always sent for the video currently shown and the signed-in user, read again
        // at click time.
        int userId = UserManager.Instance().getUser().getId();
        long videoId = videoList.get(current).getId();
        UserLike data = new UserLike(userId, videoId);
        Gson gson = new Gson();
        // The like is serialized to JSON with Gson and sent as the request body.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(data));
        userService.postLike(body).enqueue(new Callback<ApiResult<UserLike>>() {
            @Override
            public void onResponse(Call<ApiResult<UserLike>> call, retrofit2.Response<ApiResult<UserLike>> response) {
                if (!response.isSuccessful()) {
                    return;
                } else {
                    UserLike data = response.body().getData();
                    if (data != null) {
                        // The server's is_like value decides the icon, so a positive value shows
                        // the red heart and anything else the outline; the like count text is not
                        // changed here.
                        if (data.getIs_like() > 0) {
                            buttonLike.setImageResource(R.drawable.ic_like_red_24);
                        } else {
                            buttonLike.setImageResource(R.drawable.ic_like_24);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserLike>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    private void popupCommentWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        // These display dimensions only size the initial PopupWindow; the two setters below
        // replace them with full width and content height.
        int width = display.getWidth();
        int height = display.getHeight();

        View view = View.inflate(this, R.layout.user_comment_message, null);
        ListView commentList = view.findViewById(R.id.user_comment_list);
        TextView noCommentTip = view.findViewById(R.id.no_coment);
        // The list shows the no-comment tip whenever its adapter is empty, including while the
        // request below is still pending.
        commentList.setEmptyView(noCommentTip);

        // A new popup is created on each click and stored in mPopupWindow, so the post and close
        // handlers dismiss the most recent one.
        mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setOutsideTouchable(true);
        // Focusable is needed so the comment EditText inside the popup can take keyboard input.
        mPopupWindow.setFocusable(true);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The window's own view anchors showAtLocation; the popup is positioned against the
        // bottom of the window.
        View rootview = getWindow().getDecorView();
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        ImageButton buttonPostComment = view.findViewById(R.id.button_post_comment);
        EditText editTextComment = view.findViewById(R.id.comment_message);

        UserVideo userVideo = videoList.get(current);
        // Comments are fetched for the video that is current when the popup opens, and filled in
        // whenever the response arrives.
        userService.getComment(userVideo.getId()).enqueue(new Callback<ApiResult<List<UserComment>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<UserComment>>> call, retrofit2.Response<ApiResult<List<UserComment>>> response) {
                if (!response.isSuccessful()) {
                    return;
                } else {
                    List<UserComment> data = response.body().getData();
                    // The adapter is built even when data is null; only the title count is skipped
                    // in that case.
                    UserCommentAdapter commentAdapter = new UserCommentAdapter(context, data);

                    if(data!=null)
                    {
                        TextView textView = view.findViewById(R.id.title);
                        // The title is built from the total_user_comment format string and the
                        // list size; for example 3 comments fill the count placeholder with 3.
                        textView.setText(String.format(context.getString(R.string.total_user_comment), data.size()));
                    }
                    commentList.setAdapter(commentAdapter);
                    commentList.deferNotifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<UserComment>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });

        //点击事件
        buttonPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs inside postCommentMessage, which sets an error on the field when
                // the text is too short.
                postCommentMessage(editTextComment);
                // The popup closes right after the post request is queued; when validation failed
                // it stays open with the length error on the field.
                if (editTextComment.getError() == null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // Closing the window this way discards any text typed into the comment field.
        ImageButton closeButton = view.findViewById(R.id.close_window);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    private void play()
    {
        if(exoPlayer!=null) {
            exoPlayer.setPlayWhenReady(true);
            // Hides the play button as well, so the visible button always means the player was
            // paused by a tap.
            isPlaying = true;
            buttonPlay.setVisibility(View.GONE);
        }
    }

    public void stop()
    {
        if(exoPlayer!=null) {
            exoPlayer.setPlayWhenReady(false);
            // stop after clearing playWhenReady discards the prepared source, so resuming needs
            // loadVideo and prepare again, as onStart does.
            exoPlayer.stop();
            isPlaying = false;
        }
    }

    private void updateVideoData(UserVideo userVideo)
    {
        TextView textCommentCount = findViewById(R.id.video_comment_count);

        // Fields are reset to placeholders first, so a null userVideo leaves the title, counts and
        // focus icon in their default state.
        textCourseTitle.setText(getString(R.string.na));
        textLikeCount.setText(String.format("%d", 0));
        textCommentCount.setText(String.format("%d", 0));

        imageViewFocus.setVisibility(View.VISIBLE);

        if(userVideo!=null)
        {
            // The same-scene button is hidden when the scene is the text N/A in any letter case;
            // getScene must not return null here.
            if(userVideo.getScene().compareToIgnoreCase("N/A")==0)
                buttonLearnSameScene.setVisibility(View.GONE);
            else
                buttonLearnSameScene.setVisibility(View.VISIBLE);

            textViewAtUser.setText(String.format("@%s", userVideo.getUsername()));
            textViewAtUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show user video
                    loadUserVideo();
                }
            });

            // Only is_like equal to 1 shows the red heart; any other value shows the outline.
            if(userVideo.getIs_like()==1)
                buttonLike.setImageResource(R.drawable.ic_like_red_24);
            else
                buttonLike.setImageResource(R.drawable.ic_like_24);

            loadUserAvatar(userVideo.getUser_id());
            textCourseTitle.setText(userVideo.getTitle());
            textLikeCount.setText(String.format("%d", userVideo.getLike_count()));
            textCommentCount.setText(String.format("%d", userVideo.getComment_count()));

            // is_focus 0 shows the focus icon and any other value hides it, matching the rule in
            // OnFocus.
            if(userVideo.getIs_focus()== 0) {
                imageViewFocus.setVisibility(View.VISIBLE);
            } else {
                imageViewFocus.setVisibility(View.GONE);
            }
        }
    }

    private void loadUserVideo()
    {
        // Opens the uploader of the video currently shown, passing the signed-in user alongside.
        UserVideo userVideo = videoList.get(current);
        this.showUserVideo(userId, userVideo.getUser_id());
    }

    private void loadVideo(UserVideo userVideo)
    {
        updateVideoData(userVideo);

        loading.setVisibility(View.VISIBLE);
        loadingView.start();

        // The playable address is the video's url joined directly to its file path, with no
        // separator added.
        Uri uri = Uri.parse(userVideo.getUrl() + userVideo.getFilePath());
        DefaultHttpDataSourceFactory mediaDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource newMediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory, extractorsFactory, null, null);
        // Attaching the same player on every load is harmless and keeps the view bound to it.
        playerView.setPlayer(exoPlayer);
        exoPlayer.prepare(newMediaSource);
        // REPEAT_MODE_ALL on a single prepared source makes the current video loop until the user
        // flings to another one.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        // Playback itself is started by the caller; every caller shown here calls play right after
        // this.
        buttonPlay.setVisibility(View.GONE);
    }

    public  void showToast(String message)
    {
        Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
    }

    private void postCommentMessage(EditText editableText)
    {
        String comment = editableText.getText().toString();

        // Any text shorter than 2 characters is rejected; for example a single letter sets the
        // error and sends nothing, while two letters pass.
        if (comment.isEmpty() || comment.length() < 2) {
            editableText.setError(getString(R.string.need_2_character_or_more));
        } else {
            Comment data = new Comment();
            data.setMessage(comment);

            UserVideo userVideo = videoList.get(current);

            data.setVideo_id(userVideo.getId());
            // user_id is the uploader of the video, while comment_user_id and reply_user_id are
            // both set to the signed-in user.
            data.setUser_id(userVideo.getUser_id());  // Whose comment
            data.setComment_user_id(UserManager.Instance().getUser().getId());  // Who comment
            data.setReply_user_id(UserManager.Instance().getUser().getId());

            Gson gson = new Gson();
            // The comment is serialized to JSON with Gson and sent as the request body.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(data));
            userService.postComment(body).enqueue(new Callback<ApiResult<Comment>>() {
                @Override
                public void onResponse(Call<ApiResult<Comment>> call, retrofit2.Response<ApiResult<Comment>> response) {
                    if (!response.isSuccessful()) {
                        return;
                    } else {
                        Comment comment = response.body().getData();
                        // A successful HTTP response whose data is null is reported to the user as
                        // a failed post, while a network failure is only logged.
                        if (comment != null) {
                            // Posted
                            Toast.makeText(context, context.getString(R.string.comment_posted_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // Error
                            Toast.makeText(context, context.getString(R.string.comment_not_posted_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<Comment>> call, Throwable t) {
                    Log.e(TAG, String.valueOf(t.getMessage()));
                }
            });
        }
    }

    private void showUserVideo(int userId, long focusUserId)
    {
        Intent intent = new Intent(this, UserVideoActivity.class);
        // bundle
        Bundle bundle = new Bundle();
        // The target activity receives the signed-in user as user_id, the uploader as
        // focus_user_id, and the current video object.
        bundle.putInt("user_id", userId);
        bundle.putLong("focus_user_id", focusUserId);
        bundle.putSerializable("user_video", videoList.get(current));

        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void createSameScene()
    {
        // Opens the system picker for videos in external media storage; the pick returns through
        // onActivityResult under the dashboard's request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, DashboardActivity.REQUEST_CODE_CHOOSE_VIDEO_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results, not only the gallery pick, are forwarded to VideoPublisher, which decides
        // what to do with them.
        VideoPublisher.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void OnFocus(boolean focus) {
        // A true focus hides the focus icon and false shows it again, matching how updateVideoData
        // treats is_focus.
        if (focus) {
            imageViewFocus.setVisibility(View.GONE);
        } else {
            imageViewFocus.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The toolbar's up arrow, set up in onCreate, closes this activity.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // finish is called before the default back handling, so the activity closes either way.
        finish();
        super.onBackPressed();
    }

    @Override
    public void OnDataLoaded(UserController.ControlerType controlType, int id, Course course) {
        switch(controlType) {
            case CTL_LOAD_COURSE_BY_SCENE:
                // An id of -1 means no course was found for the scene and nothing is opened.
                if (id != -1) {
                    Intent intent = new Intent(this, LearnMethodActivity.class);
                    // The course is placed on the shared learner before LearnMethodActivity
                    // starts.
                    UserManager.Instance().getLearner().setCourse(course);
                    startActivity(intent);
                }
                break;
        }
    }
}
