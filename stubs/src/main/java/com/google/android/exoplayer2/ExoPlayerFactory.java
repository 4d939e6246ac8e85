/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.ExoPlayerFactory (no registry
 * serves that API).
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Creates players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector is not consulted: the stand-in player has one video track at most.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
