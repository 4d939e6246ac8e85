/*
 * A command that plays a segment's time range on the course video player, marked as the
 * wrong-answer clip.
 */
package com.alderex.player.common;

import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.VideoType;

public class PlayVideoWrongCommand extends BaseCommand {
    private static final String TAG = "PlayVideoWrongCommand";
    private Segment segment;
    private CourseVideoPlayer courseVideoPlayer;
    private VideoType videoType;

    public PlayVideoWrongCommand(CourseVideoPlayer courseVideoPlayer, final Segment segment) {
        this.segment = segment;
        this.courseVideoPlayer = courseVideoPlayer;
        // Stores the player's video type as it was at construction, before execute switches the
        // player to WRONG.
        this.videoType = this.courseVideoPlayer.getVideoType();
    }

    @Override
    public void executeImpl() {
        this.courseVideoPlayer.setVideoType(VideoType.WRONG);
        this.courseVideoPlayer.play(segment.getStart(), segment.getEnd());
    }

}
