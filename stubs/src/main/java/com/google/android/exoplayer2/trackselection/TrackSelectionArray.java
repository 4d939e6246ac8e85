/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.trackselection.TrackSelectionArray
 * (no registry serves that API). The app only names it as a listener parameter type.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * The selected tracks, one entry per renderer.
 */
public final class TrackSelectionArray {
}
