/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.source.TrackGroupArray (no
 * registry serves that API). The app only names it as a listener parameter type.
 */
package com.google.android.exoplayer2.source;

/**
 * The track groups of the prepared media.
 */
public final class TrackGroupArray {
}
