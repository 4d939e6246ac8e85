/*
 * A command that plays a segment's time range on the course video player, marked as the
 * correct-answer clip.
 */
package com.alderex.player.common;

import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.VideoType;

public class PlayVideoCorrectCommand extends BaseCommand {
    private static final String TAG = "PlayVideoCorrectCommand";
    private Segment segment;
    private CourseVideoPlayer courseVideoPlayer;
    private VideoType videoType;

    public PlayVideoCorrectCommand(CourseVideoPlayer courseVideoPlayer, final Segment segment) {
        this.segment = segment;
        this.courseVideoPlayer = courseVideoPlayer;
        // Stores the player's video type as it was at construction, before execute switches the
        // player to CORRECT.
        this.videoType = this.courseVideoPlayer.getVideoType();
    }

    @Override
    public void executeImpl() {
        this.courseVideoPlayer.setVideoType(VideoType.CORRECT);
        this.courseVideoPlayer.play(segment.getStart(), segment.getEnd());
    }

}
