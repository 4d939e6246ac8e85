/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
 * (no registry serves that API). Only its constructors are used by the app.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Data sources for local and remote media. The stand-in player reads no media data, so the
 * arguments are not used.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
