/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Video feeds and the social paths: the feeds and a user's video lists, likes, comments, views, follows,
 * users and their counters, and publishing a video. Kinds: "videos" (UserVideo keys; url + filePath is the
 * stream, cover_server + cover the cover), "likes" (UserLike keys), "comments" (Comment keys), "video_views"
 * (UserViewVideo keys) and "focus" (UserFocus keys; a follow counts while is_focus and status are 1 or
 * missing, as ReportApi reads them). A video as the app sees it also has its uploader's username, its like
 * and comment counts, and is_like / is_focus for the user who asks.
 */
public final class VideoApi {

    private VideoApi() {
    }

    public static void register(Routes routes, Store store) {
        routes.get("/video/recommend", request -> recommend(store, request));
        routes.get("/video/focus", request -> focusVideos(store, request));
        routes.get("/video/by-user", request -> userVideos(store, request));
        routes.get("/video/liked", request -> likedVideos(store, request));
        routes.get("/video/activity", request -> viewedVideos(store, request));
        routes.post("/video/upload", request -> upload(store, request));
        routes.post("/video/like", request -> like(store, request));
        routes.get("/video/like", request -> likeOf(store, request.queryLong("user_id"), video(store, request.queryLong("video_id"))));
        routes.get("/video/comment", request -> comments(store, request));
        routes.post("/video/comment", request -> comment(store, request));
        routes.get("/video/comment-count", request -> store.where("comments", "video_id", request.queryLong("video_id")).size());
        routes.post("/video/view", request -> recordView(store, request));
        routes.post("/user/focus", request -> follow(store, request));
        routes.get("/user/focus", request -> focusOf(store, request.queryLong("user_id"), request.queryLong("focus_user_id")));
        routes.post("/user/unfocus", request -> unfollow(store, request));
        routes.get("/user/user-info", request -> counters(store, request.queryLong("id")));
        routes.get("/user/info", request -> user(store, request));
        routes.get("/user/by-id", request -> user(store, request));
    }

    /** The published videos of the other users, newest first. */
    private static List<JsonObject> recommend(Store store, Request request) {
        long userId = request.queryLong("user_id");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : store.where("videos", "status", 1)) {
            if (video.get("user_id").getAsLong() != userId) {
                videos.add(video);
            }
        }
        return views(store, newestFirst(videos), userId);
    }

    /** The published videos of the users that user_id follows, newest first. */
    private static List<JsonObject> focusVideos(Store store, Request request) {
        long userId = request.queryLong("user_id");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : store.where("videos", "status", 1)) {
            if (follows(store, userId, video.get("user_id").getAsLong())) {
                videos.add(video);
            }
        }
        return views(store, newestFirst(videos), userId);
    }

    /** The videos user_id published, newest first. */
    private static List<JsonObject> userVideos(Store store, Request request) {
        return views(store, newestFirst(store.where("videos", "user_id", request.queryLong("user_id"))), request.userId);
    }

    /** The videos user_id likes, the latest liked first. */
    private static List<JsonObject> likedVideos(Store store, Request request) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject like : store.where("likes", "user_id", request.queryLong("user_id"))) {
            JsonObject video = store.findById("videos", like.get("video_id").getAsLong());
            if (flag(like, "is_like") && video != null) {
                videos.add(video);
            }
        }
        Collections.reverse(videos);
        return views(store, videos, request.userId);
    }

    /** The videos user_id watched, the latest watched first. */
    private static List<JsonObject> viewedVideos(Store store, Request request) {
        List<JsonObject> records = store.where("video_views", "user_id", request.queryLong("user_id"));
        records.sort(Comparator.comparing((JsonObject record) -> string(record, "last_view_at"))
                .thenComparing(record -> record.get("id").getAsLong()).reversed());
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject record : records) {
            JsonObject video = store.findById("videos", record.get("video_id").getAsLong());
            if (video != null) {
                videos.add(video);
            }
        }
        return views(store, videos, request.userId);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> videos) {
        videos.sort(Comparator.comparingLong((JsonObject video) -> video.get("id").getAsLong()).reversed());
        return videos;
    }

    private static List<JsonObject> views(Store store, List<JsonObject> videos, long viewerId) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject video : videos) {
            views.add(view(store, video, viewerId));
        }
        return views;
    }

    /** A video as viewerId sees it: with the uploader's username, the counts and the viewer's like and follow. */
    private static JsonObject view(Store store, JsonObject video, long viewerId) {
        JsonObject view = video.deepCopy();
        long videoId = video.get("id").getAsLong();
        long uploaderId = video.get("user_id").getAsLong();
        JsonObject uploader = store.findById("users", uploaderId);
        view.addProperty("username", uploader == null ? "" : string(uploader, "username"));
        view.addProperty("like_count", likeCount(store, videoId));
        view.addProperty("comment_count", store.where("comments", "video_id", videoId).size());
        view.addProperty("is_like", likeOf(store, viewerId, video).get("is_like").getAsInt());
        view.addProperty("is_focus", follows(store, viewerId, uploaderId) ? 1 : 0);
        return view;
    }

    private static JsonObject video(Store store, long videoId) {
        JsonObject video = store.findById("videos", videoId);
        if (video == null) {
            throw new ApiError(404, "no such video");
        }
        return video;
    }

    private static int likeCount(Store store, long videoId) {
        int count = 0;
        for (JsonObject like : store.where("likes", "video_id", videoId)) {
            if (flag(like, "is_like")) {
                count++;
            }
        }
        return count;
    }

    /** The stored like of a user on a video, or null. */
    private static JsonObject storedLike(Store store, long userId, long videoId) {
        for (JsonObject like : store.where("likes", "user_id", userId)) {
            if (like.get("video_id").getAsLong() == videoId) {
                return like;
            }
        }
        return null;
    }

    /** A user's like of a video (is_like 0 when never liked) with the video's like count as user_like_count. */
    private static JsonObject likeOf(Store store, long userId, JsonObject video) {
        long videoId = video.get("id").getAsLong();
        JsonObject like = storedLike(store, userId, videoId);
        if (like == null) {
            like = new JsonObject();
            like.addProperty("user_id", userId);
            like.addProperty("video_id", videoId);
            like.addProperty("is_like", 0);
            like.addProperty("status", 0);
        }
        like.addProperty("is_like", flag(like, "is_like") ? 1 : 0);
        like.addProperty("user_like_count", likeCount(store, videoId));
        return like;
    }

    /** Turns the user's like of the video over: liked becomes not liked and the other way round. */
    private static JsonObject like(Store store, Request request) {
        JsonObject body = request.jsonObject();
        long userId = number(body, "user_id");
        JsonObject video = video(store, number(body, "video_id"));
        long videoId = video.get("id").getAsLong();
        JsonObject like = storedLike(store, userId, videoId);
        JsonObject fields = new JsonObject();
        fields.addProperty("is_like", like != null && flag(like, "is_like") ? 0 : 1);
        fields.addProperty("status", 1);
        if (like == null) {
            fields.addProperty("user_id", userId);
            fields.addProperty("video_id", videoId);
            store.insert("likes", fields);
        } else {
            store.update("likes", like.get("id").getAsLong(), fields);
        }
        return likeOf(store, userId, video);
    }

    /** The comments on a video in the order posted, each as {"comment", "user"} with its writer. */
    private static List<JsonObject> comments(Store store, Request request) {
        long videoId = video(store, request.queryLong("video_id")).get("id").getAsLong();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : store.where("comments", "video_id", videoId)) {
            JsonObject writer = store.findById("users", comment.get("comment_user_id").getAsLong());
            JsonObject item = new JsonObject();
            item.add("comment", comment);
            item.add("user", writer == null ? null : publicUser(writer));
            comments.add(item);
        }
        return comments;
    }

    private static JsonObject comment(Store store, Request request) {
        JsonObject body = request.jsonObject();
        String message = request.jsonString("message").trim();
        if (message.isEmpty()) {
            throw new ApiError(400, "message is required");
        }
        JsonObject video = video(store, number(body, "video_id"));
        JsonObject comment = new JsonObject();
        comment.addProperty("message", message);
        comment.addProperty("video_id", video.get("id").getAsLong());
        comment.addProperty("user_id", video.get("user_id").getAsLong());
        comment.addProperty("comment_user_id", number(body, "comment_user_id"));
        comment.addProperty("reply_user_id", body.has("reply_user_id") ? number(body, "reply_user_id") : 0);
        comment.addProperty("created_at", now());
        return store.insert("comments", comment);
    }

    /** Counts one more view of the video by the user. */
    private static JsonObject recordView(Store store, Request request) {
        JsonObject body = request.jsonObject();
        long userId = number(body, "user_id");
        JsonObject video = video(store, number(body, "video_id"));
        long videoId = video.get("id").getAsLong();
        JsonObject fields = new JsonObject();
        fields.addProperty("scene", body.has("scene") ? request.jsonString("scene") : string(video, "scene"));
        fields.addProperty("last_view_at", now());
        for (JsonObject record : store.where("video_views", "user_id", userId)) {
            if (record.get("video_id").getAsLong() == videoId) {
                fields.addProperty("view_times", record.get("view_times").getAsInt() + 1);
                return store.update("video_views", record.get("id").getAsLong(), fields);
            }
        }
        fields.addProperty("user_id", userId);
        fields.addProperty("video_id", videoId);
        fields.addProperty("view_times", 1);
        return store.insert("video_views", fields);
    }

    /** Stores user_id's follow of the body's focus_user_id with the body's is_focus and status (1 when absent). */
    private static JsonObject follow(Store store, Request request) {
        long userId = request.queryLong("user_id");
        JsonObject body = request.jsonObject();
        long focusUserId = number(body, "focus_user_id");
        if (store.findById("users", focusUserId) == null) {
            throw new ApiError(404, "no such user");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("is_focus", body.has("is_focus") ? number(body, "is_focus") : 1);
        fields.addProperty("status", body.has("status") ? number(body, "status") : 1);
        return saveFocus(store, userId, focusUserId, fields);
    }

    private static JsonObject unfollow(Store store, Request request) {
        JsonObject fields = new JsonObject();
        fields.addProperty("is_focus", 0);
        fields.addProperty("status", 0);
        return saveFocus(store, request.queryLong("user_id"), request.queryLong("focus_user_id"), fields);
    }

    private static JsonObject saveFocus(Store store, long userId, long focusUserId, JsonObject fields) {
        JsonObject focus = storedFocus(store, userId, focusUserId);
        if (focus != null) {
            return store.update("focus", focus.get("id").getAsLong(), fields);
        }
        fields.addProperty("user_id", userId);
        fields.addProperty("focus_user_id", focusUserId);
        fields.addProperty("created_at", now());
        return store.insert("focus", fields);
    }

    private static JsonObject storedFocus(Store store, long userId, long focusUserId) {
        for (JsonObject focus : store.where("focus", "user_id", userId)) {
            if (focus.get("focus_user_id").getAsLong() == focusUserId) {
                return focus;
            }
        }
        return null;
    }

    /** The follow of user_id to focus_user_id, or one with is_focus and status 0 when there is none. */
    private static JsonObject focusOf(Store store, long userId, long focusUserId) {
        JsonObject focus = storedFocus(store, userId, focusUserId);
        if (focus == null) {
            focus = new JsonObject();
            focus.addProperty("user_id", userId);
            focus.addProperty("focus_user_id", focusUserId);
            focus.addProperty("status", 0);
            focus.addProperty("is_focus", 0);
        }
        return focus;
    }

    private static boolean follows(Store store, long userId, long focusUserId) {
        JsonObject focus = storedFocus(store, userId, focusUserId);
        return focus != null && following(focus);
    }

    /** How many users the user follows, how many follow the user, and how many likes the user's videos have. */
    private static JsonObject counters(Store store, long userId) {
        if (store.findById("users", userId) == null) {
            throw new ApiError(404, "no such user");
        }
        int focusCount = 0;
        for (JsonObject focus : store.where("focus", "user_id", userId)) {
            if (following(focus)) {
                focusCount++;
            }
        }
        int followerCount = 0;
        for (JsonObject focus : store.where("focus", "focus_user_id", userId)) {
            if (following(focus)) {
                followerCount++;
            }
        }
        int likeCount = 0;
        for (JsonObject video : store.where("videos", "user_id", userId)) {
            likeCount += likeCount(store, video.get("id").getAsLong());
        }
        JsonObject info = new JsonObject();
        info.addProperty("focus_count", focusCount);
        info.addProperty("follower_count", followerCount);
        info.addProperty("like_count", likeCount);
        return info;
    }

    /** A user by id: the whole user (less its password) for the user themself, without tokens for others. */
    private static JsonObject user(Store store, Request request) {
        long id = request.queryLong("id");
        JsonObject user = store.findById("users", id);
        if (user == null) {
            throw new ApiError(404, "no such user");
        }
        return request.userId != null && request.userId == id ? AuthApi.userView(user) : publicUser(user);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject view = AuthApi.userView(user);
        view.remove("access_token");
        view.remove("auth_key");
        return view;
    }

    /**
     * Stores a video of the logged-in user from the parts "video" (the file), "cover" (its image) and "json"
     * (title, description, scene; scene "N/A" when absent); the files are kept by size under media/uploads/.
     */
    private static JsonObject upload(Store store, Request request) {
        Map<String, Request.Part> parts = request.multipart();
        Request.Part file = parts.get("video");
        Request.Part cover = parts.get("cover");
        Request.Part json = parts.get("json");
        if (file == null || cover == null || json == null) {
            throw new ApiError(400, "the parts video, cover and json are required");
        }
        JsonObject info = json.jsonObject();
        String title = string(info, "title").trim();
        if (title.isEmpty()) {
            throw new ApiError(400, "title is required");
        }
        String scene = string(info, "scene");
        JsonObject video = new JsonObject();
        video.addProperty("user_id", request.userId);
        video.addProperty("title", title);
        video.addProperty("description", string(info, "description"));
        video.addProperty("scene", scene.isEmpty() ? "N/A" : scene);
        video.addProperty("status", info.has("status") ? number(info, "status") : 1);
        video.addProperty("url", store.baseUrl() + "media/");
        video.addProperty("cover_server", store.baseUrl() + "media/");
        video.addProperty("video_size", file.content.length);
        video.addProperty("cover_size", cover.content.length);
        video.addProperty("created_at", now());
        long id = store.insert("videos", video).get("id").getAsLong();
        JsonObject files = new JsonObject();
        files.addProperty("filePath", "uploads/" + id + ".mp4");
        files.addProperty("cover", "uploads/" + id + ".jpg");
        return view(store, store.update("videos", id, files), request.userId);
    }

    /** A follow counts while its is_focus and status (when stored) are 1. */
    public static boolean following(JsonObject focus) {
        return flag(focus, "is_focus") && flag(focus, "status");
    }

    /** A follow or like flag: 1, or missing. */
    private static boolean flag(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() || value.getAsInt() == 1;
    }

    /** A numeric member of a body; HTTP 400 when it is missing or not a number. */
    private static long number(JsonObject body, String name) {
        JsonElement value = body.get(name);
        try {
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsLong();
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new ApiError(400, name + " is required as a number");
    }

    /** A string member, or "" when absent or null. */
    private static String string(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
