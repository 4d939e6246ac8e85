/*
 * Practice mode. loadData prepares commands for the right-answer and wrong-answer clips found
 * among the segments and splits 100 points evenly over the rest. processMessageEvent advances when
 * the correct clip finishes, or shows a score of 0 when a video finishes.
 */
package com.alderex.player.common;

import com.alderex.player.activity.data.model.CommonStatus;
import com.alderex.player.activity.data.model.CourseManagerType;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.VideoIsLastType;

public class PractiseCourseManager extends CourseManager {
    public PractiseCourseManager(Player player, CourseVideoPlayer courseVideoPlayer) {
        super(player, courseVideoPlayer);
        this.courseManagerType = CourseManagerType.PRACTISE;
    }

    @Override
    public void loadData() {
        // segments must already be set, or nothing is prepared. If two segments carry the same
        // marker, the later one replaces the earlier command.
        if (segments != null) {
            for (Segment segment : segments) {
                if (segment.getIsLast() == VideoIsLastType.RIGHT.getValue()) {
                    rightCommand = new PlayVideoCorrectCommand(courseVideoPlayer, segment);
                } else if (segment.getIsLast() == VideoIsLastType.WRONG.getValue()) {
                    wrongCommand = new PlayVideoWrongCommand(courseVideoPlayer, segment);
                }
            }
            totalScripts = segments.size() - 2;//excludes the right and wrong answer segments
            // With 12 segments there are 10 scripts worth 10.0 points each; with exactly 2
            // segments the float division gives infinity.
            scorePerScript = 100.00f / totalScripts;
        }
    }

    @Override
    protected void processMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getCode() == CommonStatus.CORRECT_VIDEO_FINISHED.getValue()) {
            ProcessNext();
        } else if (messageEvent.getCode() == CommonStatus.VIDEO_FINISHED.getValue()) {
            player.showScore(0);
        }
    }
}
