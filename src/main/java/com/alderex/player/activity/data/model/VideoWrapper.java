package com.alderex.player.activity.data.model;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * The videos of a course as the course host returns it: the list is the answer's "data" (Moshi).
 */
public class VideoWrapper {
    /**
     * Video declares no fields, so each element is read as an empty Video. Only the size of the
     * list carries information.
     */
    @Json(name = "data")
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
