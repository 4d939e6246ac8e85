/*
 * Plain data holder for one video comment, with getters and setters only; no logic ties the fields
 * together.
 */
package com.alderex.player.activity.data.model;

/**
 * A comment on a video. User_id is the owner of the video, comment_user_id the writer and
 * reply_user_id the user replied to.
 */
public class Comment {
    private long id;
    private String message;
    private long video_id;
    private long user_id;
    /**
     * comment_user_id and reply_user_id are int while user_id is long, so comparing them with
     * user_id widens the int.
     */
    private int comment_user_id;
    private int reply_user_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(int comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public int getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(int reply_user_id) {
        this.reply_user_id = reply_user_id;
    }
}
