/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.Format (no registry serves that
 * API). Only the video size is kept.
 */
package com.google.android.exoplayer2;

/**
 * The format of a video track.
 */
public final class Format {

    /** Width in pixels, 0 when not known. */
    public final int width;
    /** Height in pixels, 0 when not known. */
    public final int height;

    /**
     * Unknown sizes are 0 here; ExoPlayer uses Format.NO_VALUE (-1).
     */
    public Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
