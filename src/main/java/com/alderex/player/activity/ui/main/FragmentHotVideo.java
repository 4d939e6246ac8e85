/*
 * Shows a full-screen feed of user videos fetched from the server and plays them one at a time
 * with ExoPlayer. Touch gestures move through the feed, open the uploader's page, pause playback
 * or toggle a like, and buttons open a comment popup, a speech-recognition test, a course for the
 * same scene or the gallery picker. Two fields tie everything together: videoList holds the
 * fetched feed and current indexes the shown video, and most actions read videoList.get(current).
 * onCreateView builds the views and a new player, onStart fetches the feed and prepares the
 * current video, and the player's READY state hides the loading animation.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.LearnMethodActivity;
import com.alderex.player.activity.UserVideoActivity;
import com.alderex.player.activity.adapter.UserCommentAdapter;
import com.alderex.player.activity.callback.FocusCallback;
import com.alderex.player.activity.common.RecognizeCallback;
import com.alderex.player.activity.common.SpeechRecognizer;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Comment;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.UserComment;
import com.alderex.player.activity.data.model.UserLike;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.activity.data.model.UserViewVideo;
import com.alderex.player.activity.ui.action.UserAction;
import com.alderex.player.activity.ui.action.UserActionFactory;
import com.alderex.player.activity.ui.widget.BallLoadingView;
import com.alderex.player.controller.DataResult;
import com.alderex.player.controller.UserController;
import com.alderex.player.controller.UserManager;
import com.alderex.player.model.Language;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being a Fragment, it receives three kinds of callback: DataResult for the course loaded
 * by scene, FocusCallback to show or hide the follow icon, and RecognizeCallback for the
 * speech-recognition result.
 */
public class FragmentHotVideo extends Fragment implements DataResult<Course>, FocusCallback, RecognizeCallback {
    private static final String TAG = "FragmentHotVideo";

    /**
     * Root of the inflated layout; initViews and the later view lookups all search it, so it must
     * be set before initViews runs.
     */
    private View mView;
    private SimpleExoPlayer exoPlayer;
    private PlayerView playerView;
    private ImageView imageViewFocus;
    private ImageButton buttonPlay;
    private ImageButton buttonLike;
    private ImageButton buttonTest;
    private Button buttonLearnSameScene;
    private ImageButton buttonCreateSameScene;
    private ConstraintLayout buttonRetry;
    private TextView textCourseTitle;
    private TextView textLikeCount;
    private TextView textViewSpeechResult;
    private TextView textViewAtUser;

    /**
     * Null until the first successful feed response, then replaced in onStart by the list the
     * server returns; emptied in place when onStart runs again.
     */
    private List<UserVideo> videoList;
    private UserService userService;
    private UserAction userFollowAction;
    private GestureDetector mGestureDetector;
    private BallLoadingView loadingView;
    private PopupWindow mPopupWindow;

    private PlayerEventListener mPlayerEventListener;

    /**
     * The fling thresholds below are in pixels for distance and pixels per second for velocity, as
     * GestureDetector reports them; a vertical swipe needs less travel than a horizontal one.
     */
    private int verticalMinDistance = 50;
    private int horizontalMinDistance = 100;
    private int minVelocity = 10;
    /**
     * Index of the shown video in videoList; onFling and onStart clamp it to the range 0 to size
     * minus 1.
     */
    private int current = 0;
    /**
     * Read once from the logged-in user at construction and used for view records, likes and the
     * uploader page opened from the username.
     */
    private int userId;

    /**
     * Whether playback should resume in onResume; play sets it true and stop sets it false, while
     * a single-tap pause and onPause leave it unchanged.
     */
    private boolean isPlaying = true;
    private Context context;
    private LinearLayout loading;
    private Animation recognizeButtonAnimation;

    /**
     * Selects the feed in onStart: 2 loads the followed-users feed, and 1 or any other value loads
     * the recommended feed.
     */
    private int type;

    /**
     * Builds the Retrofit service and reads the user id here, so a logged-in user must exist
     * before the fragment is constructed.
     */
    public FragmentHotVideo(int type) {
        super();
        this.type = type;
        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        this.userId = UserManager.Instance().getUser().getId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void loadUserVideo() {
        UserVideo userVideo = videoList.get(current);
        showUserVideo(userId, userVideo);
    }

    /**
     * Must run after mView is inflated, because each lookup searches it. The loading animation
     * starts here and stays until videoIsReady or a failed feed request hides it.
     */
    private void initViews() {
        context = getContext();
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());

        textViewSpeechResult = mView.findViewById(R.id.text_speech_result);

        recognizeButtonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.recognize_button);

        buttonTest = mView.findViewById(R.id.button_test);
        buttonTest.setOnClickListener(view -> {
            test();
        });

        playerView = mView.findViewById(R.id.player_view);
        loading = mView.findViewById(R.id.loading);
        loadingView = mView.findViewById(R.id.ball_animation);

        loading.setVisibility(View.VISIBLE);
        loadingView.start();

        textViewAtUser = mView.findViewById(R.id.text_at_user);
        textCourseTitle = mView.findViewById(R.id.text_title);

        buttonPlay = mView.findViewById(R.id.button_play);
        // The play button stays hidden until a single tap pauses playback.
        buttonPlay.setVisibility(View.GONE);
        buttonLike = mView.findViewById(R.id.button_like);

        // The follow action binds to this layout here; loadVideo later sets its user ids and
        // status for each video.
        userFollowAction = UserActionFactory.getUserAction("follow");
        userFollowAction.init(mView);

        imageViewFocus = mView.findViewById(R.id.ivFocus);

        buttonLike.setOnClickListener(view -> {
            like();
        });
        buttonRetry = mView.findViewById(R.id.button_retry);
        buttonCreateSameScene = mView.findViewById(R.id.button_make_same_scene);
        buttonCreateSameScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createSameScene();
            }
        });

        textLikeCount = mView.findViewById(R.id.text_like_count);

        buttonPlay.setOnClickListener(view -> {
            play();
        });

        // Every touch on the root goes to the gesture detector, and its return value decides
        // whether the view consumes the event.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });

        buttonLearnSameScene = mView.findViewById(R.id.button_learn_same_scene);
        buttonLearnSameScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnSameScene();
            }
        });

        // Builds the player with adaptive track selection driven by a bandwidth meter; if
        // construction throws, the error is only logged and exoPlayer keeps its earlier value,
        // which is null on first creation.
        try {
            mPlayerEventListener = new PlayerEventListener();
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            exoPlayer =
                    ExoPlayerFactory.newSimpleInstance(this.getContext(), trackSelector);
            exoPlayer.addListener(mPlayerEventListener);

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
        
        ImageButton buttonShowComment = mView.findViewById(R.id.button_message);
        buttonShowComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCommentWindow();
            }
        });
    }

    /**
     * Clears the previous result and starts English recognition for the learner's student id, with
     * this fragment receiving the result in show(). The button animates until show() clears the
     * animation, and a learner with a student must be set.
     */
    private void test() {
        textViewSpeechResult.setText("");
        int studentId = UserManager.Instance().getLearner().getStudent().getId();
        SpeechRecognizer.Instance().speak(Language.ENGLISH.language,studentId,this);
        buttonTest.setAnimation(recognizeButtonAnimation);
        buttonTest.startAnimation(recognizeButtonAnimation);
    }

    /**
     * The picker is started on the hosting activity rather than the fragment, so the chosen video
     * arrives in that activity's result handler under its request code.
     */
    private void createSameScene() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        getActivity().startActivityForResult(intent, DashboardActivity.REQUEST_CODE_CHOOSE_VIDEO_FROM_GALLERY);
    }

    /**
     * Copies the server's like state onto the cached video and shifts its like count by one. For
     * example, a count of 5 becomes 6 with the red icon when is_like is 1, or 4 with the outline
     * icon otherwise. updateVideoData later shows this cached count when the video is loaded
     * again.
     */
    private void setLikeButton(UserLike userLike) {

        UserVideo video = videoList.get(current);
        if (video != null && userLike != null) {
            video.setIs_like(userLike.getIs_like());
        }

        if (userLike != null) {
            if (userLike.getIs_like() == 1) {
                // The local like count is adjusted by one from the server's answer; like() then
                // shows the server's count through updateLike.
                video.setLike_count(video.getLike_count() + 1);
                buttonLike.setImageResource(R.drawable.ic_like_red_24);
            } else {
                buttonLike.setImageResource(R.drawable.ic_like_24);
                video.setLike_count(video.getLike_count() - 1);
            }
        }
    }

    /**
     * Toggles the like: it requests the opposite of the cached state, so 1 becomes 0 and any other
     * value becomes 1, and status is always 1. On a successful response it updates the cached
     * video and then refetches the server state; failures are only logged.
     */
    void like() {
        UserVideo video = videoList.get(current);
        UserLike userLike = new UserLike(this.userId, video.getId());
        userLike.setIs_like(video.getIs_like() == 1 ? 0 : 1);
        userLike.setStatus(1);

        Gson gson = new Gson();
        // The UserLike is serialized to JSON and sent as the body under the given media type.
        RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(userLike));
        Call<ApiResult<UserLike>> call = userService.postLike(json);

        call.enqueue(new Callback<ApiResult<UserLike>>() {
            @Override
            public void onResponse(Call<ApiResult<UserLike>> call, Response<ApiResult<UserLike>> response) {
                if (response.isSuccessful()) {
                    UserLike userLike = response.body().getData();
                    setLikeButton(userLike);
                    updateLike();
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserLike>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Builds and shows the comment popup, then fetches the current video's comments into its list.
     * The empty view shows while the list has no adapter or no rows.
     */
    private void popupCommentWindow() {
        // The display size is used only by the constructor; the width and height set just after it
        // replace both.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        View view = View.inflate(getActivity(), R.layout.user_comment_message, null);
        ListView listView = view.findViewById(R.id.user_comment_list);

        TextView emptyView = view.findViewById(R.id.no_coment);
        listView.setEmptyView(emptyView);

        mPopupWindow = new PopupWindow(view, width, height);
        // Being focusable lets the EditText take keyboard input, and outside touches dismiss the
        // popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The page's own view, attached to the window, anchors the popup at the bottom of the
        // screen.
        View rootView = getView();
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        ImageButton postButton = view.findViewById(R.id.button_post_comment);
        EditText editText = view.findViewById(R.id.comment_message);

        TextView title = view.findViewById(R.id.title);
        // The title shows a zero count until the comment list arrives.
        String message = String.format(context.getString(R.string.total_user_comment), 0);
        title.setText(message);

        // Comments are fetched for the video shown when the popup opens.
        UserVideo video = videoList.get(current);
        Call<ApiResult<List<UserComment>>> call = userService.getComment(video.getId());
        call.enqueue(new Callback<ApiResult<List<UserComment>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<UserComment>>> call, Response<ApiResult<List<UserComment>>> response) {
                if (response.isSuccessful()) {
                    List<UserComment> userComments = response.body().getData();
                    // The adapter is built even when the data is null, but the title count changes
                    // only for a non-null list, so null data leaves the zero shown.
                    UserCommentAdapter adapter = new UserCommentAdapter(getContext(), userComments);
                    if (userComments != null) {
                        TextView title = view.findViewById(R.id.title);
                        String message = String.format(context.getString(R.string.total_user_comment), userComments.size());
                        title.setText(message);
                    }
                    listView.setAdapter(adapter);
                    listView.deferNotifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<UserComment>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Post comment.
                postCommentMessage(editText);
                // The popup closes right after the post is sent, without waiting for the server's
                // reply; when validation rejects the message it stays open with the error.
                if (editText.getError() == null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // The close button only dismisses; any typed text is lost with the popup view.
        ImageButton closeButton = view.findViewById(R.id.close_window);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Validates the text, builds a Comment and posts it. A message shorter than two characters
     * sets an error on the field and returns without a request, so "a" is rejected and "ok" is
     * sent. The popup's click handler reads that error to decide whether to close.
     */
    private void postCommentMessage(EditText editText) {
        String message = editText.getText().toString();
        if(message.isEmpty() || message.length() < 2) {
            String desc = getString(R.string.need_2_character_or_more);
            editText.setError(desc);
            return;
        }

        Comment comment = new Comment();
        comment.setMessage(message);

        UserVideo video = videoList.get(current);

        comment.setVideo_id(video.getId());
        // user_id is the video owner's id, while both the comment and the reply user ids are the
        // current user's.
        comment.setUser_id(video.getUser_id());
        comment.setComment_user_id(UserManager.Instance().getUser().getId());
        comment.setReply_user_id(UserManager.Instance().getUser().getId());

        Gson gson = new Gson();
        RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(comment));
        Call<ApiResult<Comment>> call = userService.postComment(json);
        call.enqueue(new Callback<ApiResult<Comment>>() {
            @Override
            public void onResponse(Call<ApiResult<Comment>> call, Response<ApiResult<Comment>> response) {
                // The getContext check skips the toasts once the fragment is detached; a
                // successful response with null data counts as not posted.
                if(response.isSuccessful() && getContext() != null) {
                    Comment comment = response.body().getData();
                    if (comment != null) {
                        String desc =
                                getContext().getString(R.string.comment_posted_success);
                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                        // Refreshes the overlay comment count from the server after a confirmed
                        // post.
                        updateVideoCommentCount();
                    } else {
                        String desc =
                                getContext().getString(R.string.comment_not_posted_success);
                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Comment>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Passes three extras: user_id as an int, focus_user_id as a long taken from the uploader, and
     * the whole UserVideo as a Serializable.
     */
    private void showUserVideo(int userId, UserVideo userVideo ) {
        Intent intent = new Intent(getActivity(), UserVideoActivity.class);
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putLong("focus_user_id", userVideo.getUser_id());
        args.putSerializable("user_video",userVideo);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void OnDataLoaded(UserController.ControlerType type, int errorCode, Course course) {

        if (type == UserController.ControlerType.CTL_LOAD_COURSE_BY_SCENE) {
            if (errorCode != -1) {
                Intent intent = new Intent(getActivity(), LearnMethodActivity.class);
                UserManager.Instance().getLearner().setCourse(course);
                startActivity(intent);
            }
        }
    }

    @Override
    public void OnFocus(boolean focus) {
        if (focus) {
            imageViewFocus.setVisibility(View.GONE);
        } else {
            imageViewFocus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(int score,String speech_result) {
        exoPlayer.setPlayWhenReady(false);
        textViewSpeechResult.setVisibility(View.VISIBLE);
        textViewSpeechResult.setText(speech_result);
        buttonTest.setAnimation(null);
    }

    public class VideoEventListener implements VideoRendererEventListener {
        @Override
        public void onVideoEnabled(DecoderCounters counters) {

        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {

        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {

        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {

        }
    }



    /**
     * Registered on the player in initViews; only READY states lead to work.
     */
    public class PlayerEventListener implements Player.EventListener {


        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d(TAG,isLoading ? "Loading" : "Not loading");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // The callback also fires when playWhenReady changes while already READY, so
            // videoIsReady can run many times for one video and must tolerate repeated calls.
            if (playbackState == Player.STATE_READY) {
                videoIsReady();
            }

            Log.d(TAG,playWhenReady ?  "Ready" : "Not ready");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.d(TAG,String.valueOf(error.getMessage()));
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

    }


    /**
     * Does nothing without a player; otherwise it also hides any speech result and the play button
     * and marks playback as wanted for onResume.
     */
    private void play() {
        textViewSpeechResult.setVisibility(View.GONE);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            isPlaying = true;
            buttonPlay.setVisibility(View.GONE);
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    /**
     * The player's stop drops the prepared media, so playback needs a new prepare from loadVideo,
     * which happens when onStart refetches the feed.
     */
    public  void stop() {
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            isPlaying = false;
        }
    }

    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            buttonPlay.setVisibility(View.VISIBLE);
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Nothing to move to or open until the list has videos.
            if (videoList == null || videoList.isEmpty()) {
                return false;
            }
            // Start minus end: positive x means the finger moved left, and positive y means it
            // moved up.
            float x = e1.getX() - e2.getX();
            float y = e1.getY() - e2.getY();

            // The larger of the two displacements decides the gesture axis. For example, x = 120
            // and y = 40 is horizontal, and with horizontalMinDistance 100 and velocity above 10 it
            // opens the uploader's video page.
            if (Math.abs(x) > Math.abs(y)) {
                // Only a leftward horizontal fling opens the page; rightward flings do nothing.
                if (x > horizontalMinDistance && Math.abs(velocityX) > minVelocity) {


                    UserVideo video = videoList.get(current);
                    int user_id = UserManager.Instance().getUser().getId();
                    showUserVideo(user_id, video);

                }
            } else {
                // An upward fling over 50 pixels moves to the next video, and any other vertical
                // fling, downward or too short, moves back one. With 3 videos and current 2, next
                // gives 3, clamped to 2; with current 0, back gives -1, clamped to 0.
                if (y > verticalMinDistance && Math.abs(velocityY) > minVelocity) {

                    current += 1;
                    if (current > videoList.size() - 1) {
                        current = videoList.size() - 1;
                    }


                } else {

                    current -= 1;
                    if (current < 0) {
                        current = 0;
                    }

                }

                // With one video nothing reloads. Otherwise the video at current is prepared again
                // even when clamping left the index unchanged, which restarts the same video at
                // the ends of the list.
                if (videoList != null && videoList.size() > 1) {
                    UserVideo video = videoList.get(current);
                    loadVideo(video);
                    play();
                }


            }
            // Both exits of this method return false, so a fling is not reported as consumed.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            like();
            return true;
        }
    }

    /**
     * Shows 0 at once and again on failure, and the server's count on success. The view is looked
     * up in mView, so the fragment's view must still exist.
     */
    private void updateVideoCommentCount() {
        long video_id = videoList.get(current).getId();
        TextView tvVideoCommentCount = mView.findViewById(R.id.video_comment_count);
        Call<ApiResult<Long>> call = this.userService.getVideoCommentCount(video_id);
        tvVideoCommentCount.setText(String.format("%d", 0));
        call.enqueue(new Callback<ApiResult<Long>>() {
            @Override
            public void onResponse(Call<ApiResult<Long>> call, Response<ApiResult<Long>> response) {
                if (response.isSuccessful()) {
                    long count = response.body().getData();
                    tvVideoCommentCount.setText(String.format("%d", count));
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Long>> call, Throwable t) {
                tvVideoCommentCount.setText(String.format("%d", 0));
            }
        });
    }

    /**
     * Fetches the current user's like state and the video's like count from the server. The icon
     * turns red only for non-null data with is_like 1, and the count text keeps its value when the
     * data is null. This overrides the icon setLikeButton set.
     */
    private void updateLike() {
        int user_id = UserManager.Instance().getUser().getId();
        long video_id = videoList.get(current).getId();
        Call<ApiResult<UserLike>> call = this.userService.fetchLike(user_id, video_id);
        call.enqueue(new Callback<ApiResult<UserLike>>() {
            @Override
            public void onResponse(Call<ApiResult<UserLike>> call, Response<ApiResult<UserLike>> response) {
                if (response.isSuccessful()) {
                    UserLike userLike = response.body().getData();
                    if (userLike != null && userLike.getIs_like() == 1) {
                        buttonLike.setImageResource(R.drawable.ic_like_red_24);
                    } else {
                        buttonLike.setImageResource(R.drawable.ic_like_24);
                    }

                    if (userLike != null) {
                        textLikeCount.setText(String.format("%d", userLike.getUser_like_count()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserLike>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Resets the overlay to defaults (title N/A, both counts 0, follow icon shown) and then fills
     * it from the video, so a null video leaves only the defaults.
     */
    private void updateVideoData(UserVideo userVideo) {
        TextView tvVideoCommentCount = mView.findViewById(R.id.video_comment_count);
        textCourseTitle.setText(getString(R.string.na));
        textLikeCount.setText(String.format("%d",0));
        tvVideoCommentCount.setText(String.format("%d", 0));

        imageViewFocus.setVisibility(View.VISIBLE);

        if(userVideo != null)
        {
            // A scene equal to "N/A", ignoring case, hides the learn button because there is no
            // scene to load a course for.
            if (userVideo.getScene().compareToIgnoreCase("N/A") == 0) {
                buttonLearnSameScene.setVisibility(View.GONE);
            } else {
                buttonLearnSameScene.setVisibility(View.VISIBLE);
            }

            textViewAtUser.setText(String.format("@%s", userVideo.getUsername()));
            textViewAtUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUserVideo();
                }
            });
            if (userVideo.getIs_like() == 1) {
                buttonLike.setImageResource(R.drawable.ic_like_red_24);

            } else {
                buttonLike.setImageResource(R.drawable.ic_like_24);
            }
            textCourseTitle.setText(userVideo.getTitle());
            textLikeCount.setText(String.format("%d", userVideo.getLike_count()));
            tvVideoCommentCount.setText(String.format("%d", userVideo.getComment_count()));

            // Any nonzero is_focus means the user already follows the uploader, so the follow icon
            // hides.
            if (userVideo.getIs_focus() != 0) {
                imageViewFocus.setVisibility(View.GONE);
            } else {
                imageViewFocus.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Records that the user opened this video, with its scene; the result is only logged and does
     * not affect playback.
     */
    private void postUserViewVideo(UserVideo userVideo) {
        UserViewVideo userViewVideo = new UserViewVideo(userId, userVideo.getId(), userVideo.getScene());
        Gson gson = new Gson();
        RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(userViewVideo));
        Call<ApiResult<UserViewVideo>> call = this.userService.postUserViewVideo(json);
        call.enqueue(new Callback<ApiResult<UserViewVideo>>() {
            @Override
            public void onResponse(Call<ApiResult<UserViewVideo>> call, Response<ApiResult<UserViewVideo>> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "post user view video success");
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserViewVideo>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Points the follow action at the uploader, refreshes the overlay, records the view and shows
     * the loading animation, then prepares the player with the video. The animation stays until
     * the player reports READY.
     */
    private void loadVideo(UserVideo userVideo) {
        int fromId = UserManager.Instance().getUser().getId();
        // Every caller passes videoList.get(current), so this is the same uploader as the one
        // userVideo names.
        long toId = videoList.get(current).getUser_id();
        userFollowAction.setFromUserId(fromId);
        userFollowAction.setToUserId(toId);
        userFollowAction.setStatus(userVideo.getIs_focus());

        updateVideoData(userVideo);


        postUserViewVideo(userVideo);

        loading.setVisibility(View.VISIBLE);
        loadingView.start();

        // The base URL and file path are joined with nothing between them, so one of them must
        // carry the separating slash.
        Uri mp4VideoUri = Uri.parse(userVideo.getUrl() + userVideo.getFilePath());
        // The given string is sent as the HTTP user agent for video requests.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");


        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);

        // Attaching the player again on each load is harmless, since it is the same player.
        playerView.setPlayer(exoPlayer);
        exoPlayer.prepare(videoSource);
        // Repeat-all loops the single prepared video until another is loaded or playback stops.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        textViewSpeechResult.setVisibility(View.GONE);
        buttonPlay.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view means a new player from initViews; onDestroyView releases it, so the two stay
        // paired.
        mView = inflater.inflate(R.layout.fragment_hot_video, container, false);
        initViews();
        return mView;
    }

    /**
     * Hides the loading animation and picks a resize mode from the video's size: height greater
     * than width, such as 720 by 1280, zooms to fill, while 1920 by 1080 or a square video fits
     * the width. A null format leaves the mode unchanged.
     */
    private void videoIsReady() {
        loading.setVisibility(View.GONE);
        loadingView.stop();

        Format format = exoPlayer.getVideoFormat();
        if (format != null) {
            if (format.height > format.width) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            }
        }

    }

    /**
     * Requests the course for the current video's scene; the result arrives in OnDataLoaded.
     */
    private void learnSameScene() {

        String scene = videoList.get(current).getScene();
        UserController.Instance().LoadCourseByScene(scene, this);

    }

    @Override
    public void onResume() {
        // Resumes only once a feed list exists, and only if playback was wanted, so a video paused
        // by stop() stays paused until play() runs.
        if (videoList != null && exoPlayer != null) {
            exoPlayer.setPlayWhenReady(isPlaying);
        }

        Log.d(TAG,"onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses without touching isPlaying, so onResume restores the earlier state.
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        Log.d(TAG,"onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the prepared media and clears isPlaying; onStart's feed request reloads and plays
        // the video.
        stop();
        Log.d(TAG,"onStop()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG,"onActivityCreated()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view has its own player, made in initViews.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        Log.d(TAG,"onDestroyView()");
    }

    @Override
    public void onStart() {
        super.onStart();

        int userId = UserManager.Instance().getUser().getId();

        Call<ApiResult<List<UserVideo>>> call = null;

        if (this.type == 1) {
            call = this.userService.getRecommendVideo(userId);
        } else if (this.type == 2) {
            call = this.userService.getFocusVideo(userId);
        } else {
            call = this.userService.getRecommendVideo(userId);
        }

        // Emptied in place, so until the response arrives onFling sees an empty list and ignores
        // flings.
        if (videoList != null) {
            videoList.clear();
        }

        call.enqueue(new Callback<ApiResult<List<UserVideo>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<UserVideo>>> call, Response<ApiResult<List<UserVideo>>> response) {
                // A feed that arrives after the page was switched away is dropped.
                if (getContext() == null) {
                    return;
                }
                // Reassigns videoList to the response list, replacing any earlier list; current is
                // kept, but moved to the last item when the new list is shorter.
                if (response.isSuccessful()) {
                    // The response's list replaces videoList; when its data is null or empty,
                    // nothing loads and the loading animation keeps running.
                    videoList = response.body().getData();
                    if (videoList != null && videoList.size() > 0) {
                        current = Math.min(current, videoList.size() - 1);
                        UserVideo video = videoList.get(current);
                        loadVideo(video);
                        play();
                    }
                } else {
                    loadingView.stop();
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<UserVideo>>> call, Throwable t) {
                loadingView.stop();
                loading.setVisibility(View.GONE);
            }
        });

        Log.d(TAG,"onStart()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG,"onDetach()");
    }
}
