/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.ExoPlaybackException (no
 * registry serves that API). The stand-in player never fails, so nothing creates one.
 */
package com.google.android.exoplayer2;

/**
 * An error that stopped playback.
 */
public final class ExoPlaybackException extends Exception {
}
