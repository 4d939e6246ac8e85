/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.source.hls.HlsMediaSource (no
 * registry serves that API). The app only declares a field of this type, so it has no members.
 */
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * An HLS stream.
 */
public final class HlsMediaSource implements MediaSource {

    private HlsMediaSource() {
    }
}
