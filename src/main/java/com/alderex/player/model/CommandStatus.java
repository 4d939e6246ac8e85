package com.alderex.player.model;

/**
 * Status of a CommandPackge. The display device must use the same numbers.
 */
public enum CommandStatus {
    /**
     * Only success is defined; other numbers have no constant here.
     */
    SUCCESS(1);

    private final int value;

    CommandStatus(int value) {
        this.value = value;
    }

    public int status() {
        return value;
    }
}
