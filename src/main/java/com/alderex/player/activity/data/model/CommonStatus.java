/*
 * Lists status codes, each with a fixed int read by getValue: 10000 for loaded course data, 1000xx
 * for controller states, 2000xx for player and display states, 300001 for DISABLE_TEXT.
 */
package com.alderex.player.activity.data.model;

public enum CommonStatus {
    COURSE_DATA_LOADED(10000),

    // controller status
    HINT(100001),
    RECORD_VIDEO(100002),
    ANSWER_QUESTION(100003),
    CORRECT_VIDEO_FINISHED(100004),
    WRONG_VIDEO_FINISHED(100005),
    VIDEO_PLAYING(100006),
    MONITOR(100007),
    FINISHED(100009),
    RECORD_AUDIO(100010),
    SCRIPT(100011),
    SEGMENT_PLAY_FINISHED(100012),

    // player
    PLAY_STATE_PLAYING(200001),
    PLAY_STATE_PAUSED(200002),
    PLAY_STATE_IDLE(200003),

    SHOW_RESULT(200008),
    SHOW_IDLE(200009),

    DISABLE_TEXT(300001),

    VIDEO_FINISHED(200014),
    VIDEO_LASTONE(200016),
    SHOW_GAME_SCRIPT(200017),
    /**
     * Declaration order differs from numeric order, so ordinal() cannot stand in for getValue().
     */
    SHOW_SCRIPT(200015);
    
    private int val;

    CommonStatus(int val) {
        this.val = val;
    }

    public int getValue() {
        return this.val;
    }
}
