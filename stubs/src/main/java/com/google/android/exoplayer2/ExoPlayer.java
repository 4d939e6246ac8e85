/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.ExoPlayer (no registry serves
 * that API). Only the members the app uses are here.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A Player that is given its media through prepare.
 */
public interface ExoPlayer extends Player {

    /** Loads the media from position 0, replacing any media prepared before. */
    void prepare(MediaSource mediaSource);

    void setSeekParameters(SeekParameters seekParameters);
}
