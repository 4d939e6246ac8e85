/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
 * (no registry serves that API). Only its Factory is used by the app.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * A selection that would switch tracks with the measured bandwidth. The stand-in player has one
 * track, so nothing is switched.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    /**
     * Factory for adaptive selections that read the given bandwidth meter.
     */
    public static final class Factory implements TrackSelection.Factory {

        /** The meter is not read: there is one track, so nothing is switched. */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
