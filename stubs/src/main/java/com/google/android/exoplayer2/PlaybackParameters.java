/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.PlaybackParameters (no registry
 * serves that API). The app only names it as a listener parameter type.
 */
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch. The stand-in player always plays at normal speed.
 */
public final class PlaybackParameters {
}
