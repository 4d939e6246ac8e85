package com.alderex.player.model;

/**
 * Payload of the log-in command sent to the display device.
 */
public class CommandLogin {
    /**
     * The id of the user being logged in on the display device.
     */
    private int userId;
    private int status;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
