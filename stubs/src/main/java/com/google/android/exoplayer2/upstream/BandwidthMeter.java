/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.upstream.BandwidthMeter (no
 * registry serves that API). Only the type is used by the app.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Measures the bandwidth of media loads.
 */
public interface BandwidthMeter {
}
