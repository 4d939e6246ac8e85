/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.trackselection.TrackSelector (no
 * registry serves that API). Only the type is used by the app.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses which tracks the player's renderers play.
 */
public abstract class TrackSelector {
}
