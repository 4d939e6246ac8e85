package com.alderex.player.activity.data.model;

import java.util.List;

/**
 * The videos of a course as the course host returns it.
 */
public class VideoWrapper {
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
