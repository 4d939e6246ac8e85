/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
 * (no registry serves that API). Only its no-argument constructor is used by the app.
 */
package com.google.android.exoplayer2.upstream;

/**
 * The usual bandwidth meter. The stand-in player loads no media, so nothing is measured.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }
}
