/*
 * Serializable record of one user-made video: integer ids, a language code and sentence and
 * character counts, text for title, scene and introduction, and strings for the video path and the
 * cover location. Every field has a plain getter and setter that store and return values
 * unchanged, with no checks. Ints start at 0 and strings at null.
 */
package com.alderex.player.activity.data.model;

import java.io.Serializable;

public class DiyVideo implements Serializable {
    private int id;

    /**
     * language is a plain int code, and nothing here limits its range.
     */
    private int language;

    /**
     * The two totals are stored as given; no code here checks them against any script or keeps
     * them non-negative.
     */
    private int total_sentence;

    private int total_character;

    /**
     * Each server id is a number kept apart from the matching string fields, and nothing here
     * keeps the two in step.
     */
    private int video_server_id;

    private int cover_server_id;

    private String title;

    private String scene;

    private String introduction;

    /**
     * The video location is one string, whereas the cover is split into cover_server and cover;
     * nothing here joins those two.
     */
    private String video_path;
    private String cover_server;

    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTotal_sentence() {
        return total_sentence;
    }

    public void setTotal_sentence(int total_sentence) {
        this.total_sentence = total_sentence;
    }

    public int getTotal_character() {
        return total_character;
    }

    public void setTotal_character(int total_character) {
        this.total_character = total_character;
    }

    public int getVideo_server_id() {
        return video_server_id;
    }

    public void setVideo_server_id(int video_server_id) {
        this.video_server_id = video_server_id;
    }

    public int getCover_server_id() {
        return cover_server_id;
    }

    public void setCover_server_id(int cover_server_id) {
        this.cover_server_id = cover_server_id;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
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
}
