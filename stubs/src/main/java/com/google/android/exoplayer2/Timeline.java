/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.Timeline (no registry serves
 * that API). Only getPeriodCount is kept.
 */
package com.google.android.exoplayer2;

/**
 * The structure of the prepared media.
 */
public abstract class Timeline {

    public abstract int getPeriodCount();
}
