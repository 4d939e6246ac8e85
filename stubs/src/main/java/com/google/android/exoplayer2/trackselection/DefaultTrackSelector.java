/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
 * (no registry serves that API). Only its constructors are used by the app.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * The usual track selector. The stand-in player has one video track at most, so there is
 * nothing to choose.
 */
public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector() {
    }

    /** The factory is not used. */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
