package com.alderex.player.model;

/**
 * Kind of a CommandPackge: a command that starts something, or a control of what is playing. The
 * display device must use the same numbers.
 */
public enum CommandType {
    COMMAND(1),
    CONTROL(2);

    private final int value;

    /**
     * Sent as the number, so both sides must keep these two values.
     */
    CommandType(int value) {
        this.value = value;
    }

    public int type() {
        return value;
    }
}
