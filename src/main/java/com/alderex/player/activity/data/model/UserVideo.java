/*
 * Plain data holder for one posted video, with split address parts, counters and flags. Being
 * Serializable, the whole object is written field by field when put in an intent or bundle. Every
 * field type must therefore stay serializable; the current ones are primitives and Strings.
 */
package com.alderex.player.activity.data.model;

import java.io.Serializable;

/**
 * A video posted by a user. The stream address is url + filePath and the cover address is
 * cover_server + cover. A scene of "N/A" means the video belongs to no course. Serializable so it
 * can be passed in intents and bundles.
 */
public class UserVideo implements Serializable {
    private long id;
    private long user_id;
    private String username;
    private String title;
    /**
     * scene is compared against the literal "N/A" as text, so a null scene is a different case
     * from "N/A".
     */
    private String scene;
    private String description;
    /**
     * url and filePath are joined with nothing between them: url "host/" and filePath "v.mp4" give
     * "host/v.mp4", so url must end with any separator needed.
     */
    private String url;
    private String filePath;
    private String cover_server;
    private String cover;
    /**
     * like_count and comment_count are stored here, not recounted, so changing is_like leaves
     * like_count as it was until it is set.
     */
    private int like_count;
    private int comment_count;
    private int is_like;
    private int is_focus;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCover_server() {
        return cover_server;
    }

    public void setCover_server(String cover_server) {
        this.cover_server = cover_server;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
