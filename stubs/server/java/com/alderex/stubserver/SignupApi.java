/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Sign-up (a temporary user with the activation code issued for it, then the account) and log-in with a
 * WeChat openid. A new account gets its student, so it can log in at once.
 */
public final class SignupApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The WeChat profile fields the app sends with login-wx and the new user keeps. */
    private static final String[] WECHAT_FIELDS = {"nickname", "sex", "province", "city", "country", "headimgurl",
            "unionid"};

    private SignupApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.permit("/user/temp-user");
        routes.permit("/user/signup");
        routes.permit("/user/login-wx");
        routes.post("/user/temp-user", request -> tempUser(store, request));
        routes.post("/user/signup", request -> signup(store, request));
        routes.post("/user/login-wx", request -> loginWithWx(store, request));
    }

    /**
     * Keeps the user name and phone as a temporary user with a new six-digit activation code (replacing that phone's
     * earlier one); data is the code.
     */
    private static String tempUser(Store store, Request request) {
        String username = required(request.query("username"), "username");
        String phone = required(request.query("phone"), "phone");
        if (store.find("users", "username", username) != null) {
            throw new ApiError(400, "user name is taken");
        }
        if (store.find("users", "phone", phone) != null) {
            throw new ApiError(400, "phone is already registered");
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        JsonObject temp = new JsonObject();
        temp.addProperty("username", username);
        temp.addProperty("phone", phone);
        temp.addProperty("code", code);
        JsonObject old = store.find("temp_users", "phone", phone);
        if (old == null) {
            store.insert("temp_users", temp);
        } else {
            store.update("temp_users", old.get("id").getAsLong(), temp);
        }
        return code;
    }

    /** Makes the account of a temporary user from the SignupInfo JSON when its code matches; data is the user. */
    private static JsonObject signup(Store store, Request request) {
        String username = required(request.jsonString("username"), "username");
        String phone = required(request.jsonString("phone"), "phone");
        String password = required(request.jsonString("password"), "password");
        String code = required(request.jsonString("code"), "code");
        JsonObject temp = store.find("temp_users", "phone", phone);
        if (temp == null || !code.equals(temp.get("code").getAsString())
                || !username.equals(temp.get("username").getAsString())) {
            throw new ApiError(400, "wrong activation code");
        }
        if (store.find("users", "username", username) != null) {
            throw new ApiError(400, "user name is taken");
        }
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("nickname", username);
        user.addProperty("phone", phone);
        user = store.insert("users", user);
        addStudent(store, user, username);
        store.remove("temp_users", temp.get("id").getAsLong());
        return AuthApi.userView(user);
    }

    /** Logs in the user of a WeChat openid, making one from the WeChat profile in the body on first use. */
    private static JsonObject loginWithWx(Store store, Request request) {
        String openid = required(request.query("openid"), "openid");
        JsonObject user = store.find("users", "oid", openid);
        if (user == null) {
            JsonObject profile = request.jsonObject();
            user = new JsonObject();
            user.addProperty("username", "wx_" + openid);
            user.addProperty("oid", openid);
            for (String field : WECHAT_FIELDS) {
                if (profile.has(field)) {
                    user.add(field, profile.get(field));
                }
            }
            user = store.insert("users", user);
            addStudent(store, user, profile.has("nickname") ? profile.get("nickname").getAsString() : "");
        }
        long id = user.get("id").getAsLong();
        store.issueToken(id);
        return AuthApi.userView(store.findById("users", id));
    }

    private static void addStudent(Store store, JsonObject user, String name) {
        JsonObject student = new JsonObject();
        student.addProperty("user_id", user.get("id").getAsLong());
        student.addProperty("name", name);
        store.insert("students", student);
    }

    private static String required(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(400, name + " is required");
        }
        return value.trim();
    }
}
