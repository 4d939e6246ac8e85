/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.SeekParameters (no registry
 * serves that API). The stand-in player always seeks to the exact position asked for.
 */
package com.google.android.exoplayer2;

/**
 * How far a seek may land from the position asked for.
 */
public final class SeekParameters {

    /** Seeks land exactly on the position asked for. */
    public static final SeekParameters EXACT = new SeekParameters();

    /**
     * ExoPlayer's public tolerance constructor and other presets are absent here.
     */
    private SeekParameters() {
    }
}
