/*
 * Gives each video kind a fixed int code: 1 to 5 for playback variants, 100 for a course, and 101
 * to 103 for correct, wrong and last-one clips.
 */
package com.alderex.player.activity.data.model;

public enum VideoType {
    NORMAL_WITH_RIGHR_WRONG (1),
    NORMAL                  (2),
    SLOW                    (3),
    SUPER_SLOW              (4),
    NORMAL_LEARN            (5),

    COURSE                  (100),

    CORRECT                 (101),
    WRONG                   (102),
    LAST_ONE                (103);

    private final int value;

    VideoType(final int newValue) {
        value = newValue;
    }
    public int getValue() {
        return value;
    }
}
