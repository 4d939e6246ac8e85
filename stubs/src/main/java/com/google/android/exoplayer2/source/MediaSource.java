/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.source.MediaSource (no registry
 * serves that API). Only the type is used by the app.
 */
package com.google.android.exoplayer2.source;

/**
 * Media a player can be prepared with. The stand-in player plays ExtractorMediaSource; any other
 * source has no known duration or video size.
 */
public interface MediaSource {
}
