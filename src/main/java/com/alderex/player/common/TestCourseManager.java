/*
 * Runs a test-mode lesson on top of CourseManager, allowing a single wrong attempt. Once segments
 * are loaded, the right and wrong answer clips are each wrapped in a command that plays them.
 * Events drive the flow: a finished segment starts recognition, a finished correct clip moves to
 * the next line, and a finished video stops playback and shows the score.
 */
package com.alderex.player.common;

import com.alderex.player.activity.data.model.CommonStatus;
import com.alderex.player.activity.data.model.CourseManagerType;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.VideoIsLastType;

public class TestCourseManager extends CourseManager {

    private static final String TAG = "TestCourseManager";

    public TestCourseManager(Player player, CourseVideoPlayer courseVideoPlayer) {
        super(player, courseVideoPlayer);
        // Set after super(), so the value is 1 whatever the base constructor sets.
        MAX_WRONG_TIMES = 1;
        courseManagerType = CourseManagerType.TEST;
    }

    @Override
    public void loadData() {
        // Does nothing until segments are present.
        if (segments == null) return;

        // If several segments carry the same mark, the last one builds the command.
        for (Segment item : segments) {
            if (item.getIsLast() == VideoIsLastType.RIGHT.getValue()) {
                rightCommand = new PlayVideoCorrectCommand(courseVideoPlayer, item);
            } else if (item.getIsLast() == VideoIsLastType.WRONG.getValue()) {
                wrongCommand = new PlayVideoWrongCommand(courseVideoPlayer, item);
            }
        }
    }

    @Override
    protected void processMessageEvent(MessageEvent event) {
        if (event.getCode() == CommonStatus.SEGMENT_PLAY_FINISHED.getValue()) {
            Recognize();
        } else if (event.getCode() == CommonStatus.CORRECT_VIDEO_FINISHED.getValue()) {
            ProcessNext();
        } else if (event.getCode() == CommonStatus.VIDEO_FINISHED.getValue()) {
            courseVideoPlayer.stop();
            showScore(score);
        }
    }

    private void showScore( int score )
    {
        player.showScore(score);
    }

}
