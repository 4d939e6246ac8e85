package com.alderex.player.profile;


import com.alderex.player.Backend;
import com.alderex.player.controller.UserManager;
import com.google.gson.JsonObject;


import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fresh user on the stub server (a student of class 4B), logged in through the log-in screen.
 */
final class Accounts {
    /**
     * Shared by every test in the run, so each name gets its own number.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    private Accounts() {
    }

    /** Adds a user with its student and logs it in; returns the user's id. */
    static long logInNewUser() {
        // e.g. "profile3x41234": the remainder keeps the suffix to at most five digits, and
        // uniqueness rests on the counter.
        String name = "profile" + COUNT.incrementAndGet() + "x" + System.nanoTime() % 100000;
        JsonObject user = new JsonObject();
        user.addProperty("username", name);
        user.addProperty("password", "secret123");
        user.addProperty("nickname", "Nick " + name);
        user.addProperty("sex", 2);
        user.addProperty("birthday", "2012-5-8 00:00:00");
        user.addProperty("avatar", "none.png");
        user.addProperty("avatar_server", Backend.server().baseUrl() + "avatar/");
        long id = Backend.server().store().insert("users", user).get("id").getAsLong();
        JsonObject student = new JsonObject();
        student.addProperty("user_id", id);
        student.addProperty("school_id", 1);
        student.addProperty("class_id", 1);
        Backend.server().store().insert("students", student);

        logIn(name, "secret123");
        return id;
    }

    static void logIn(String username, String password) {
        // UserManager is a singleton, so a user left from an earlier test is cleared before
        // logging in.
        UserManager.Instance().setUser(null);
        Backend.logIn(username, password);
    }

    static JsonObject stored(long userId) {
        return Backend.server().store().findById("users", userId);
    }
}
