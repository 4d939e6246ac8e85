package com.alderex.player.model;

/**
 * What a CommandPackge is about. The display device must use the same numbers.
 */
public enum CommandCode {
    LOGIN(1),
    WATCH(2),
    TEST(3),
    RECOGNIZE(4);

    private final int value;

    /**
     * The numbers, not the names or order, go into CommandPackge.
     */
    CommandCode(int value) {
        this.value = value;
    }

    public int code() {
        return value;
    }
}
