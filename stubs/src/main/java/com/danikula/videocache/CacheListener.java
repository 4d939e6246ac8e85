/*
 * Stand-in for AndroidVideoCache's com.danikula.videocache.CacheListener (no registry serves it).
 */
package com.danikula.videocache;

import java.io.File;

/**
 * Hears how much of a URL's media has been cached. The stand-in server caches nothing, so it is
 * never called.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
