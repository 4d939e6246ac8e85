/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
 * (no registry serves that API). Only its constructor is used by the app.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Data sources for HTTP media. The stand-in player reads no media data, so the user agent is
 * not used.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
