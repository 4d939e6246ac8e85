/*
 * Keeps one PlayerView and one SimpleExoPlayer for the whole list and moves the view into
 * whichever row it plays. When scrolling goes idle, playVideo picks the first fully visible row,
 * detaches the video view from the previous row, adds it to the new row's media_container and
 * prepares a stream whose URL is built from that row's course. playPosition records the playing
 * row so the same row is not restarted, and it is reset whenever the view is detached.
 */
package com.alderex.player.activity.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.activity.adapter.CourseViewHolder;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.model.Language;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of courses that plays the normal-speed video of the first fully shown course in that
 * row's media container whenever scrolling stops. One player serves the whole list.
 */
public class VideoPlayerRecyclerView extends RecyclerView {
    /**
     * The placeholders are filled as language, scene, scene, language; with language "en" and
     * scene "s1" the path ends in /en/s1/s1_normal_en.mp4.
     */
    private static final String VIDEO_URL = "http://video.coursehost.example/english_box/video/tv/%s/%s/%s_normal_%s.mp4";

    private List<Course> mediaObjects = new ArrayList<>();
    private SimpleExoPlayer player;
    private PlayerView videoSurface;
    /**
     * NO_POSITION while the video view is in no row.
     */
    private int playPosition = NO_POSITION;

    public VideoPlayerRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoSurface = new PlayerView(context);
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
        videoSurface.setPlayer(player);
        // Only the idle state triggers playback, so rows passed during a drag or fling are not
        // started.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    playVideo();
                }
            }
        });
    }

    /**
     * The courses shown, in the adapter's order.
     */
    public void setMediaObjects(List<Course> mediaObjects) {
        // The list is kept as given, not copied; a null list makes playVideo return at once.
        this.mediaObjects = mediaObjects;
    }

    /**
     * Plays the first fully shown course, unless it is already the one playing.
     */
    public void playVideo() {
        if (!(getLayoutManager() instanceof LinearLayoutManager) || mediaObjects == null) {
            return;
        }
        int target = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // Returns with nothing changed when no row is fully visible, when the row lies beyond the
        // list, or when that row already plays. For example, with five courses and row 2 playing,
        // a scroll that stops on row 2 again keeps the same playback.
        if (target == NO_POSITION || target >= mediaObjects.size() || target == playPosition) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(target);
        // A row that is not laid out yet, or that uses another holder type, is skipped.
        if (!(holder instanceof CourseViewHolder)) {
            return;
        }
        // The view must leave its old parent before addView, which throws if the view still has
        // one. removeVideoView also resets playPosition, so playPosition is set after it.
        removeVideoView();
        playPosition = target;
        ((CourseViewHolder) holder).media_container.addView(videoSurface,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Course course = mediaObjects.get(target);
        String language = Language.valueOf(course.getLanguage());
        String url = String.format(VIDEO_URL, language, course.getScene(), course.getScene(), language);
        DefaultHttpDataSourceFactory dataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "language-box"));
        // prepare replaces any stream already loaded, and setPlayWhenReady makes playback start as
        // soon as enough is buffered.
        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)));
        player.setPlayWhenReady(true);
    }

    /**
     * Stops the video and takes it out of its row, so the next scroll starts afresh.
     */
    public void stopVideos() {
        player.stop();
        removeVideoView();
    }

    /**
     * Pauses the video where it is.
     */
    public void stopPlay() {
        // The video view stays in its row and playPosition is kept, so a scroll that stops on the
        // same row does not resume playback.
        player.setPlayWhenReady(false);
    }

    public void releasePlayer() {
        // removeVideoView then leaves no row holding the video view.
        player.release();
        removeVideoView();
    }

    private void removeVideoView() {
        if (videoSurface.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoSurface.getParent()).removeView(videoSurface);
        }
        playPosition = NO_POSITION;
    }
}
