/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer. Also serves the follow
 * URL that QrCodeActivity encodes (www.lessons.example/v3/user/focus), which tests point at this server.
 */
package com.alderex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Profile and account: a user's info and class/school profile, nickname check, profile update, avatar upload
 * (stored in "avatars", base64), DIY videos and their script lines, the latest app version, and the follow
 * made by scanning a QR code.
 */
public final class ProfileApi {

    private ProfileApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.get("/user/profile", request -> profile(store, request));
        routes.get("/user/check-username", request -> checkUsername(store, request));
        routes.post("/user/update", request -> update(store, request));
        routes.post("/user/avatar", request -> avatar(store, request));
        routes.get("/diy-video/by-user", request -> store.where("diy_videos", "user_id", request.queryLong("user_id")));
        routes.get("/diy-video/scripts", request -> scripts(store, request));
        routes.post("/diy-video/generate", request -> generate(store, request));
        routes.get("/app/version", request -> latestVersion(store));
        routes.post("/v3/user/focus", request -> followByQr(store, request));
    }

    private static JsonObject user(Store store, long id) {
        JsonObject user = store.findById("users", id);
        if (user == null) {
            throw new ApiError(404, "no such user");
        }
        return user;
    }

    /** The class and school of a student (id = the student's id). */
    private static JsonObject profile(Store store, Request request) {
        JsonObject student = store.findById("students", request.queryLong("id"));
        if (student == null) {
            throw new ApiError(404, "no such student");
        }
        JsonObject profile = new JsonObject();
        profile.add("className", nameOf(store, "classes", student.get("class_id")));
        profile.add("school", nameOf(store, "schools", student.get("school_id")));
        return profile;
    }

    private static JsonElement nameOf(Store store, String kind, JsonElement id) {
        JsonObject row = id == null || id.isJsonNull() ? null : store.findById(kind, id.getAsLong());
        return row == null ? JsonNull.INSTANCE : row.get("name");
    }

    /** Another user who has this nickname, or null when it is free for the caller. */
    private static JsonObject otherWithNickname(Store store, String nickname, Long callerId) {
        for (JsonObject user : store.where("users", "nickname", nickname)) {
            if (callerId == null || user.get("id").getAsLong() != callerId) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject checkUsername(Store store, Request request) {
        String nickname = request.query("nickname");
        if (nickname == null || nickname.isEmpty()) {
            throw new ApiError(400, "nickname is required");
        }
        JsonObject other = otherWithNickname(store, nickname, request.userId);
        return other == null ? null : AuthApi.userView(other);
    }

    private static long ownId(Request request, String name) {
        long id = request.queryLong(name);
        if (request.userId == null || id != request.userId) {
            throw new ApiError(403, "not your account");
        }
        return id;
    }

    /** Saves the editable fields of the User JSON (nickname, sex, birthday); returns the stored user. */
    private static JsonObject update(Store store, Request request) {
        long id = ownId(request, "id");
        JsonObject body = request.jsonObject();
        JsonObject fields = new JsonObject();
        if (body.has("nickname")) {
            String nickname = request.jsonString("nickname").trim();
            if (nickname.isEmpty()) {
                throw new ApiError(400, "nickname cannot be empty");
            }
            if (otherWithNickname(store, nickname, id) != null) {
                throw new ApiError(400, "nickname is taken");
            }
            fields.addProperty("nickname", nickname);
        }
        if (body.has("sex")) {
            int sex = body.get("sex").getAsInt();
            if (sex < 0 || sex > 2) {
                throw new ApiError(400, "sex must be 0, 1 or 2");
            }
            fields.addProperty("sex", sex);
        }
        if (body.has("birthday")) {
            fields.addProperty("birthday", request.jsonString("birthday"));
        }
        return AuthApi.userView(store.update("users", id, fields));
    }

    /** Stores the multipart part "avatar" as the user's new avatar; returns the stored user. */
    private static JsonObject avatar(Store store, Request request) {
        long id = ownId(request, "id");
        Request.Part file = request.multipart().get("avatar");
        if (file == null || file.content.length == 0) {
            throw new ApiError(400, "the part avatar is required");
        }
        String name = file.filename == null ? "" : file.filename;
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        JsonObject row = new JsonObject();
        row.addProperty("user_id", id);
        row.addProperty("data", Base64.getEncoder().encodeToString(file.content));
        row = store.insert("avatars", row);
        String stored = "user" + id + "-" + row.get("id").getAsLong() + extension;
        JsonObject named = new JsonObject();
        named.addProperty("name", stored);
        store.update("avatars", row.get("id").getAsLong(), named);
        JsonObject fields = new JsonObject();
        fields.addProperty("avatar", stored);
        return AuthApi.userView(store.update("users", id, fields));
    }

    /** The bytes of the avatar of that name: an uploaded one, or a seed user's picture. */
    static byte[] avatarImage(Store store, String name) throws IOException {
        JsonObject row = store.find("avatars", "name", name);
        if (row != null) {
            return Base64.getDecoder().decode(row.get("data").getAsString());
        }
        // The seed users' pictures ship beside seed.json, in avatar/.
        try (InputStream in = ProfileApi.class.getResourceAsStream("/avatar/" + name)) {
            if (in == null) {
                throw new ApiError(404, "no such avatar");
            }
            return in.readAllBytes();
        }
    }

    private static List<JsonObject> scriptsOf(Store store, long diyVideoId) {
        List<JsonObject> lines = store.where("diy_scripts", "diy_video_id", diyVideoId);
        lines.sort(Comparator.comparingInt(line -> line.get("sequence").getAsInt()));
        return lines;
    }

    private static List<JsonObject> scripts(Store store, Request request) {
        long id = request.queryLong("id");
        if (store.findById("diy_videos", id) == null) {
            throw new ApiError(404, "no such DIY video");
        }
        return scriptsOf(store, id);
    }

    /**
     * Makes a video from the script lines of one of the caller's DIY videos in the order sent; records it in
     * "diy_generated" and returns the lines numbered in that order.
     */
    private static JsonArray generate(Store store, Request request) {
        long userId = ownId(request, "user_id");
        String scene = request.query("scene");
        if (scene == null || scene.isEmpty()) {
            throw new ApiError(400, "scene is required");
        }
        if (request.json == null || !request.json.isJsonArray() || request.json.getAsJsonArray().size() == 0) {
            throw new ApiError(400, "the body must be a list of script lines");
        }
        JsonArray order = new JsonArray();
        JsonArray lines = new JsonArray();
        Long diyVideoId = null;
        for (JsonElement sent : request.json.getAsJsonArray()) {
            JsonObject line = store.findById("diy_scripts", sent.getAsJsonObject().get("id").getAsLong());
            if (line == null) {
                throw new ApiError(400, "no such script line");
            }
            long video = line.get("diy_video_id").getAsLong();
            if (diyVideoId != null && video != diyVideoId) {
                throw new ApiError(400, "the lines belong to different videos");
            }
            diyVideoId = video;
            order.add(line.get("id"));
            line.addProperty("sequence", lines.size() + 1);
            lines.add(line);
        }
        JsonObject diyVideo = store.findById("diy_videos", diyVideoId);
        if (diyVideo == null || diyVideo.get("user_id").getAsLong() != userId) {
            throw new ApiError(403, "not your DIY video");
        }
        JsonObject generated = new JsonObject();
        generated.addProperty("user_id", userId);
        generated.addProperty("diy_video_id", diyVideoId);
        generated.addProperty("scene", scene);
        generated.add("script_ids", order);
        generated.addProperty("created_at", now());
        store.insert("diy_generated", generated);
        return lines;
    }

    private static JsonObject latestVersion(Store store) {
        JsonObject latest = null;
        for (JsonObject version : store.all("app_versions")) {
            if (latest == null || version.get("version_code").getAsInt() > latest.get("version_code").getAsInt()) {
                latest = version;
            }
        }
        if (latest == null) {
            throw new ApiError(404, "no version published");
        }
        return latest;
    }

    /** The caller's follow of the user in the scanned URL (query id; the form field user_id repeats it). */
    private static JsonObject followByQr(Store store, Request request) {
        long id = request.queryLong("id");
        user(store, id);
        String formUserId = form(request).get("user_id");
        if (formUserId != null && !formUserId.equals(String.valueOf(id))) {
            throw new ApiError(400, "user_id does not match the code");
        }
        JsonObject focus = new JsonObject();
        focus.addProperty("user_id", request.userId);
        focus.addProperty("focus_user_id", id);
        focus.addProperty("status", 1);
        focus.addProperty("is_focus", 1);
        focus.addProperty("created_at", now());
        return store.insert("focus", focus);
    }

    private static Map<String, String> form(Request request) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
