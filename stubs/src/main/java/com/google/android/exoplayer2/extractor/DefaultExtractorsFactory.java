/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
 * (no registry serves that API). Only the members the app uses are here.
 */
package com.google.android.exoplayer2.extractor;

/**
 * Extractors for the usual containers. The stand-in player parses no media, so the setting
 * changes nothing.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }

    /** Returns this factory, so calls can be chained. */
    public DefaultExtractorsFactory setConstantBitrateSeekingEnabled(boolean enabled) {
        return this;
    }
}
