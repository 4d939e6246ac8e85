/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.extractor.ExtractorsFactory (no
 * registry serves that API). Only the type is used by the app.
 */
package com.google.android.exoplayer2.extractor;

/**
 * Makes the extractors that read media containers.
 */
public interface ExtractorsFactory {
}
