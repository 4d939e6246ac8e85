/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.decoder.DecoderCounters (no
 * registry serves that API). The app only names it as a listener parameter type.
 */
package com.google.android.exoplayer2.decoder;

/**
 * Decoder statistics.
 */
public final class DecoderCounters {
}
