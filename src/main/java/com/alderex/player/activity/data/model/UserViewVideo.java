/*
 * Records one user's viewing of one video in a given scene, along with a view count and a
 * last-viewed time string.
 */
package com.alderex.player.activity.data.model;

public class UserViewVideo {
    private int user_id;
    private long video_id;
    /**
     * view_times and last_view_at are not set by the constructor, so they start at 0 and null.
     */
    private int view_times;
    private String scene;
    private String last_view_at;

    /**
     * This is the only constructor, so user, video and scene must be supplied together; there is
     * no no-argument form.
     */
    public UserViewVideo(int user_id, long video_id, String scene) {
        this.user_id = user_id;
        this.video_id = video_id;
        this.scene = scene;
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

    public int getView_times() {
        return view_times;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLast_view_at() {
        return last_view_at;
    }

    public void setLast_view_at(String last_view_at) {
        this.last_view_at = last_view_at;
    }
}
