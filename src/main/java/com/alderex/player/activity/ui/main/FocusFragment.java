/*
 * Plays a vertically swipeable feed of videos fetched for the logged-in user, with like, comment
 * and per-user browsing controls. initViews loads the list asynchronously into videoList. After
 * that, play, like, updateLike and the fling handler all read the entry at index current.
 * onCreateView keeps one inflated view across re-creation but builds a new ExoPlayer each time. If
 * videos are already loaded, it replays the current one on that new player. The lifecycle
 * callbacks pause, resume and release that player, and a single tap pauses it until the play
 * button is pressed.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.UserVideoActivity;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.UserLike;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FocusFragment extends Fragment implements GestureDetector.OnGestureListener{

    private static final String TAG = FocusFragment.class.getSimpleName();
    private static final int NONE = 0;
    private static final int SWIPE = 1;
    /**
     * Swipe thresholds in pixels and pixels per second are compared by
     * LearnGestureListener.onFling.
     */
    private static final int TRESHOLD = 100;

    private ImageButton buttonPlay;

    private SimpleExoPlayer exoPlayer;
    private PlayerView playerView;

    private View mView;

    private Context context;
    private GestureDetector mGestureDetector;

    private List<UserVideo> videoList;

    private int mode= NONE;
    private float startY;
    private float stopY;

    private PopupWindow mPopupWindow;
    /**
     * Minimum travel in pixels along each axis and minimum fling speed for a fling to count as a
     * swipe. verticalMinDistance also limits the rightward horizontal check.
     */
    private int verticalMinDistance = 50;
    private int horizontalMinDistance = 100;
    private int minVelocity = 10;

    /**
     * Index into videoList of the playing video. The fling handler clamps it to the range 0 to
     * size-1, and the same index is used to pick which video like and updateLike target.
     */
    private int current=0;
    private UserService userService;

    private ImageButton buttonLike;
    private TextView textLikeCount;



    public FocusFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Must run after mView is inflated, since every lookup goes through it. It creates
     * userService, which like and updateLike depend on. The video request is asynchronous, so
     * videoList stays null until its response arrives.
     */
    private void initViews() {

        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());

        buttonPlay = mView.findViewById(R.id.button_play);

        buttonPlay.setVisibility(View.GONE);
        buttonLike = mView.findViewById(R.id.button_like);
        buttonLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                like();
            }
        });

        textLikeCount = mView.findViewById(R.id.text_like_count);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exoPlayer!=null) {

                    buttonPlay.setVisibility(View.GONE);
                    exoPlayer.setPlayWhenReady(true);
                }
            }
        });

        // The detector's return value becomes the touch result. Because
        // LearnGestureListener.onDown returns true, the down event is consumed and the view keeps
        // receiving the move and up events that onFling needs.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        int id = UserManager.Instance().getUser().getId();

        userService.getFocusVideo(id).enqueue(new Callback<ApiResult<List<UserVideo>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<UserVideo>>> call, Response<ApiResult<List<UserVideo>>> response) {
                // A non-empty list starts playback at index current. An unsuccessful response or
                // an empty list leaves the player idle, and swipes and likes do nothing.
                if(response.isSuccessful()) {
                    videoList = response.body().getData();
                    if(videoList!=null && videoList.size()>0) {
                        // The base URL and the file path are joined with nothing in between, so
                        // any separator must already be part of one of them.
                        String url = videoList.get(current).getUrl() + videoList.get(current).getFilePath();
                        play(url);
                    }

                }
            }
            @Override
            public void onFailure(Call<ApiResult<List<UserVideo>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });

        ImageButton commentButton = mView.findViewById(R.id.button_message);
        commentButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 popupCommentWindow();
                                             }
                                         }
        );
    }
    void like() {
        // Nothing to like until videos have been loaded
        if (videoList == null || videoList.isEmpty()) {
            return;
        }

        int id =  UserManager.Instance().getUser().getId();
        long videoId = videoList.get(current).getId();

        // The like is sent as the JSON text of a UserLike built from the user id and the current
        // video's id. It is labelled with the multipart/form-data media type.
        UserLike userLike = new UserLike(id, videoId);
        Gson gson = new Gson();

        RequestBody likeBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), gson.toJson(userLike));

        userService.postLike(likeBody).enqueue(new Callback<ApiResult<UserLike>>() {
            @Override
            public void onResponse(Call<ApiResult<UserLike>> call, Response<ApiResult<UserLike>> response) {
                // getContext() is null if the fragment has been detached by the time the
                // response arrives; nothing is shown then.
                if(response.isSuccessful() && getContext() != null) {
                    showToast(getContext().getString(R.string.post_like_success));
                }
            }
            @Override
            public void onFailure(Call<ApiResult<UserLike>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The window is first built at display size. Width and height are then reset to MATCH_PARENT
     * and WRAP_CONTENT before showing, so the content decides the height. Being focusable and
     * outside-touchable lets a touch outside or the back key dismiss it, in addition to the close
     * button.
     */
    private void popupCommentWindow()
    {
        int w =getActivity(). getWindowManager().getDefaultDisplay().getWidth();

        int h = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        View popupView=View.inflate(getActivity(),
                R.layout.user_comment_message, null);
        ListView userCommentListView = popupView.findViewById(R.id.user_comment_list);
        TextView emptyTextView = popupView.findViewById(R.id.no_coment);
        // When the comment list has no rows, the no_coment text view is shown in its place.
        userCommentListView.setEmptyView(emptyTextView);

        mPopupWindow = new PopupWindow(popupView, w, h);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The fragment's own view, attached to the window, is the anchor whose window token
        // showAtLocation needs.
        View rootView = getView();

        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        ImageButton closeButton = popupView.findViewById(R.id.close_window);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.isShowing();
    }

    /**
     * Opens the chosen user's videos. UserVideoActivity receives the viewer under "user_id" and
     * the owner under "focus_user_id".
     */
    private void showUserVideo(int loginUserId, long userId) {
        Intent intent = new Intent(getActivity(), UserVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", loginUserId);
        bundle.putLong("focus_user_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void showToast(String text) {

        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * This listener, not the fragment's own OnGestureListener methods, is what mGestureDetector is
     * built with in initViews.
     */
    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {

            return true;
        }


        /**
         * Tapping the video pauses it and shows buttonPlay. That button's listener hides itself
         * again and resumes playback.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            buttonPlay.setVisibility(View.VISIBLE);

            if(exoPlayer!=null) {
                exoPlayer.setPlayWhenReady(false);
            }

            return true;
        }

        /**
         * The two axes are tested independently, so one diagonal fling can both open the owner's
         * videos and move to another video.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Swiping is meaningless until videos have been loaded
            if (videoList == null || videoList.isEmpty()) {
                return false;
            }

            // A leftward fling of over 100 px at more than 10 px/s opens the current video's owner
            // in UserVideoActivity.
            if (e1.getX() - e2.getX() > horizontalMinDistance
                    && Math.abs(velocityX) > minVelocity) {
                long userId =videoList.get(current).getUser_id();
                int loginUserId =  UserManager.Instance().getUser().getId();
                showUserVideo(loginUserId, userId);
            } else if (e2.getX() - e1.getX() > verticalMinDistance
                    && Math.abs(velocityX) > minVelocity) {
            }

            // An upward fling moves to the next video and a downward one to the previous, each
            // clamped at the list ends. Example: with 3 videos and current 2, an upward swipe
            // makes current 3, which is clamped back to 2.
            if (e1.getY() - e2.getY() > verticalMinDistance
                    && Math.abs(velocityY) > minVelocity) {
                current++;

                if(current>videoList.size()-1) {
                    current =videoList.size()-1;

                }
            } else if (e2.getY() - e1.getY() > verticalMinDistance
                    && Math.abs(velocityY) > minVelocity) {
                current--;

                if(current<0) {
                    current =0;
                }
            }
            // Reached by every fling on a loaded list, including ones that moved nothing. The
            // current video is then prepared again from its start.
            String url = videoList.get(current).getUrl() + videoList.get(current).getFilePath();
            play(url);

            return false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void stop() {
        if(exoPlayer!=null) {

            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The response decides the like icon and count. A red icon and the server's count appear only
     * when is_like is 1. Otherwise, or on an unsuccessful response, the plain icon and "0" are
     * shown. A network failure is only logged and leaves the previous state on screen.
     */
    private void updateLike() {
        int id = UserManager.Instance().getUser().getId();
        long videoId = videoList.get(current).getId();
        userService.fetchLike(id, videoId).enqueue(new Callback<ApiResult<UserLike>>() {
            @Override
            public void onResponse(Call<ApiResult<UserLike>> call, Response<ApiResult<UserLike>> response) {
                if(response.isSuccessful()) {
                    UserLike userLike = response.body().getData();

                    if(userLike !=null && userLike.getIs_like() ==1) {
                        buttonLike.setImageResource(R.drawable.ic_like_red_24);
                        textLikeCount.setText(String.format("%d", userLike.getUser_like_count()));
                    } else {
                        buttonLike.setImageResource(R.drawable.ic_like_24);
                        textLikeCount.setText(String.format("0"));
                    }
                } else {
                    buttonLike.setImageResource(R.drawable.ic_like_24);
                    textLikeCount.setText(String.format("0"));
                }
            }
            @Override
            public void onFailure(Call<ApiResult<UserLike>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Requires exoPlayer and playerView to be set, which onCreateView does. It refreshes the like
     * state, builds an HTTP progressive source for the URL, and binds the player to the view. It
     * then loops the clip and starts playing with the play button hidden.
     */
    private void play(String url) {
        updateLike();
        Uri videoURI = Uri.parse(url);
        // The string given here is the user agent sent with the HTTP requests.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        MediaSource videoSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
        playerView.setPlayer(exoPlayer);
        exoPlayer.prepare(videoSource);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayer.setPlayWhenReady(true);
        buttonPlay.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the last player built in onCreateView. Earlier ones were already released there
     * when they were replaced.
     */
    @Override
    public void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if(exoPlayer!=null) {

            exoPlayer.setPlayWhenReady(true);
        }

        super.onResume();
    }


    @Override
    public void onPause() {
        if(exoPlayer!=null) {

            exoPlayer.setPlayWhenReady(false);
        }
        super.onPause();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated and initialized only once, so the video request runs once per
        // fragment instance. A reused view is first removed from its old parent, because a view
        // with a parent cannot be added again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_focus, container, false);
            initViews();

        } else {
            if (mView.getParent() != null)
                ((ViewGroup) mView.getParent()).removeView(mView);
        }

        playerView = mView.findViewById(R.id.player_view);
        // Any exception while building the player or starting playback is logged, and the view is
        // still returned.
        try {
            // A new player is built on every onCreateView; the previous one is released, and a
            // reused view plays the current video on the new one.
            if (this.exoPlayer != null) {
                this.exoPlayer.release();
            }
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            this.exoPlayer = ExoPlayerFactory.newSimpleInstance(this.getContext(), trackSelector);
            if (videoList != null && !videoList.isEmpty()) {
                play(videoList.get(current).getUrl() + videoList.get(current).getFilePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());

        }

        return mView;

    }




}
