/*
 * A command that plays one segment's start-to-end range on the course video player. It marks the
 * playback as the last clip when the segment is flagged last, and as a regular course clip
 * otherwise.
 */
package com.alderex.player.common;

import android.util.Log;

import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.VideoIsLastType;
import com.alderex.player.activity.data.model.VideoType;

public class PlayVideoCommand extends BaseCommand {
    private static final String TAG = "PlayVideoCommand";
    private final Segment segment;
    private CourseVideoPlayer courseVideoPlayer;

    public PlayVideoCommand(CourseVideoPlayer courseVideoPlayer, final Segment segment) {
        this.segment = segment;
        this.courseVideoPlayer = courseVideoPlayer;
        // The player is switched to COURSE as soon as the command is built, before execute runs.
        this.courseVideoPlayer.setVideoType(VideoType.COURSE);
    }

    @Override
    public void executeImpl() {
        // The type is chosen again at execution and overrides the value set by the constructor.
        if (segment.getIsLast() == VideoIsLastType.IS_LAST.getValue()) {
            this.courseVideoPlayer.setVideoType(VideoType.LAST_ONE);
        } else {
            this.courseVideoPlayer.setVideoType(VideoType.COURSE);
        }
        Log.d(TAG, String.format("%d:%d", segment.getStart(), segment.getEnd()));
        this.courseVideoPlayer.play(segment.getStart(), segment.getEnd());
    }

}
