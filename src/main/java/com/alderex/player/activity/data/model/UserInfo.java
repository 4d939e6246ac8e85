/*
 * Plain data holder for three int counters; it does no counting itself, and each counter is 0
 * until set.
 */
package com.alderex.player.activity.data.model;

/**
 * Counters shown on a user's page.
 */
public class UserInfo {
    /**
     * All three counters are int, so each one tops out at Integer.MAX_VALUE.
     */
    private int focus_count;
    private int like_count;
    private int follower_count;

    public int getFocus_count() {
        return focus_count;
    }

    public void setFocus_count(int focus_count) {
        this.focus_count = focus_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }
}
