/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.trackselection.TrackSelection (no
 * registry serves that API). Only the type and its Factory are kept.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * A choice among the tracks of one group.
 */
public interface TrackSelection {

    /**
     * Makes track selections; handed to a DefaultTrackSelector.
     */
    interface Factory {
    }
}
