/*
 * Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (no registry
 * serves it). No proxy is run and nothing is cached: getProxyUrl hands back the URL it is given,
 * which plays the same media.
 */
package com.danikula.videocache;

import android.content.Context;

/**
 * A local proxy that would cache the media it relays.
 */
public class HttpProxyCacheServer {

    /**
     * The library also offers a public Context constructor; here only Builder builds.
     */
    private HttpProxyCacheServer() {
    }

    /** The URL to play instead of url; here url itself. */
    public String getProxyUrl(String url) {
        return url;
    }

    /**
     * Builds a server. The settings are not used, since nothing is cached.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        /** The most bytes the cache may hold. Returns this builder. */
        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
