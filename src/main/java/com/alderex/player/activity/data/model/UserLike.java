/*
 * Plain data holder for a like of a video. It is either built with the two ids for a request or
 * filled through setters from an answer.
 */
package com.alderex.player.activity.data.model;

/**
 * A user's like of a video. Is_like is 1 when liked; user_like_count is the video's like count
 * returned by the server.
 */
public class UserLike {
    private int user_id;
    private long video_id;
    private int is_like;
    private int status;
    private int user_like_count;

    public UserLike() {

    }

    /**
     * Sets only the two ids. is_like, status and user_like_count stay 0 until set, so a new object
     * carries is_like 0, which is not liked.
     */
    public UserLike(int userId, long videoId) {
        this.user_id = userId;
        this.video_id = videoId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUser_like_count() {
        return user_like_count;
    }

    public void setUser_like_count(int user_like_count) {
        this.user_like_count = user_like_count;
    }
}
