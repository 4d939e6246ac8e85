package com.alderex.player.controller;

import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.activity.data.model.User;

/**
 * Holds the session: the logged-in user, the learner (student, course, learn method) and the
 * device that plays the course output (1 = this phone, 100 = the display device over MQTT).
 */
public class UserManager {
    public static final int OUTPUT_PHONE = 1;

    /**
     * Created lazily on first use and kept for the life of the process.
     */
    private static UserManager instance;

    private User user;
    /**
     * Final: the same Learner serves the whole session, so callers change its fields and never
     * replace it.
     */
    private final Learner learner = new Learner();
    private int outputDevice = OUTPUT_PHONE;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized UserManager Instance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Learner getLearner() {
        return learner;
    }

    public int getOutputDevice() {
        return outputDevice;
    }

    public void setOutputDevice(int outputDevice) {
        this.outputDevice = outputDevice;
    }
}
