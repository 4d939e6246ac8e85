package com.alderex.player.model;

/**
 * The step a CommandPackge asks for within its CommandCode. The display device must use the same
 * numbers.
 */
public enum CommandSubCode {
    START(1),
    STOP(2),
    PLAY(3),
    NEXT(4),
    PREV(5),
    RECOGNIZE_RESULT(6);

    private final int value;

    /**
     * Sent as the number, so each value must stay unique and unchanged.
     */
    CommandSubCode(int value) {
        this.value = value;
    }

    public int code() {
        return value;
    }
}
