/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log-in and tokens, the student of a user and the sign-in record.
 */
public final class AuthApi {

    private AuthApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.permit("/user/login");
        routes.permit("/user/refresh-token");
        routes.post("/user/login", request -> login(store, request));
        routes.get("/user/refresh-token", request -> refreshToken(store, request));
        routes.get("/student/by-user", request -> studentByUser(store, request));
        routes.post("/user/signin-record", request -> signinRecord(store, request));
    }

    /** The user as the app sees it: the stored user less its password. */
    public static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    private static JsonObject login(Store store, Request request) {
        String username = request.jsonString("username");
        String password = request.jsonString("password");
        if (username.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "user name and password are required");
        }
        JsonObject user = store.find("users", "username", username);
        if (user == null || !user.has("password") || !password.equals(user.get("password").getAsString())) {
            throw new ApiError(400, "wrong user name or password");
        }
        long id = user.get("id").getAsLong();
        store.issueToken(id);
        return userView(store.findById("users", id));
    }

    private static JsonObject refreshToken(Store store, Request request) {
        String authKey = request.query("auth_key");
        if (authKey == null || authKey.isEmpty()) {
            throw new ApiError(400, "auth_key is required");
        }
        JsonObject user = store.find("users", "auth_key", authKey);
        if (user == null) {
            throw new ApiError(400, "unknown auth_key");
        }
        long id = user.get("id").getAsLong();
        store.issueToken(id);
        return userView(store.findById("users", id));
    }

    private static JsonObject studentByUser(Store store, Request request) {
        JsonObject student = store.find("students", "user_id", request.queryLong("user_id"));
        if (student == null) {
            throw new ApiError(404, "no student for this user");
        }
        return student;
    }

    private static JsonObject signinRecord(Store store, Request request) {
        JsonObject record = request.jsonObject().deepCopy();
        record.remove("id");
        record.addProperty("server_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return store.insert("signin_records", record);
    }
}
