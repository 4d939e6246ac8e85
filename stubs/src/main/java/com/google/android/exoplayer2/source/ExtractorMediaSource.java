/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.source.ExtractorMediaSource (no
 * registry serves that API). Only the members the app uses, plus getUri, getDurationMs and
 * getVideoFormat, which the stand-in player and tests read.
 *
 * No media is fetched or parsed. What the player needs to know about the media comes from the
 * Uri's query parameters:
 *   duration_ms  the media's length in milliseconds; without it (or when it is not a number) the
 *                length is unknown and the media never ends;
 *   w, h         the video's width and height in pixels; 0 when absent.
 * For example "http://127.0.0.1:8080/v/s1.mp4?duration_ms=5000&w=720&h=1280" plays for 5 seconds
 * as a portrait video.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Progressive media at one Uri.
 */
public final class ExtractorMediaSource implements MediaSource {

    /** getDurationMs's value when the Uri gives no duration. */
    public static final long DURATION_UNKNOWN = -1;

    /** The 5th constructor argument; the stand-in reports no load events. */
    public interface EventListener {
    }

    /**
     * Makes media sources that read through the given data source factory.
     */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        }
    }

    private final Uri uri;

    /**
     * The only constructor with five parameters, so that calls passing null stay unambiguous. The
     * factories, handler and listener are not used.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /** The Uri this source was made for. */
    public Uri getUri() {
        return uri;
    }

    /** The "duration_ms" query parameter, or DURATION_UNKNOWN. */
    public long getDurationMs() {
        long duration = queryLong("duration_ms");
        return duration < 0 ? DURATION_UNKNOWN : duration;
    }

    /** The video size from the "w" and "h" query parameters, each 0 when absent. */
    public Format getVideoFormat() {
        return new Format((int) Math.max(0, queryLong("w")), (int) Math.max(0, queryLong("h")));
    }

    /** The named query parameter as a number, or -1 when it is absent or not a number. */
    private long queryLong(String name) {
        if (uri == null || !uri.isHierarchical()) {
            return -1;
        }
        String value = uri.getQueryParameter(name);
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
