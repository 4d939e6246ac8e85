package com.alderex.player.reports;


import com.alderex.player.Backend;
import com.google.gson.JsonObject;


/** Users of these tests, made in the stub's store, and logging in as one the way a user does. */
final class Accounts {
    private Accounts() {
    }

    /** Stores a user with password "secret12" and a student of it; returns the user's id. */
    static long newUser(String username, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", "secret12");
        // Upper-cases the first letter, so "gus42" gets the nickname "Gus42". An empty username
        // throws here.
        user.addProperty("nickname", username.substring(0, 1).toUpperCase() + username.substring(1));
        user.addProperty("phone", phone);
        // insert returns the stored row, including the id the store assigned.
        long id = Backend.server().store().insert("users", user).get("id").getAsLong();
        JsonObject student = new JsonObject();
        student.addProperty("user_id", id);
        // Every user made here is a student of school 1, class 1.
        student.addProperty("school_id", 1);
        student.addProperty("class_id", 1);
        student.addProperty("name", username);
        Backend.server().store().insert("students", student);
        return id;
    }

    static void logIn(String username) {
        Backend.logIn(username, "secret12");
    }

    /** Stores a follow as the feeds do. */
    static void follow(long userId, long focusUserId, int isFocus) {
        JsonObject focus = new JsonObject();
        focus.addProperty("user_id", userId);
        focus.addProperty("focus_user_id", focusUserId);
        // Both status and is_focus get the same value: 1 for following, 0 for not.
        focus.addProperty("status", isFocus);
        focus.addProperty("is_focus", isFocus);
        Backend.server().store().insert("focus", focus);
    }
}
