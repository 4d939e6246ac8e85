/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.upstream.DataSource (no registry
 * serves that API). Only the type and its Factory are used by the app.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data.
 */
public interface DataSource {

    /**
     * Makes data sources; handed to a media source.
     */
    interface Factory {
    }
}
