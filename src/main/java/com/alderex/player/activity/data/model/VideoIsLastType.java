package com.alderex.player.activity.data.model;

/**
 * The codes are not contiguous: 0 and 1 for last or not, 8 and 9 for right or wrong.
 */
public enum VideoIsLastType {
    NOT_IS_LAST         (0),
    IS_LAST             (1),
    RIGHT               (8),
    WRONG               (9);

    private final int value;

    VideoIsLastType(final int newValue) {
        value = newValue;
    }
    public int getValue() {
        return value;
    }

    /** Whether a segment with this isLast code is the right or wrong answer clip rather than a line. */
    public static boolean isAnswerClip(int isLast) {
        return isLast == RIGHT.value || isLast == WRONG.value;
    }
}
