package com.danikula.videocache;

import java.io.File;

/** Replacement for AndroidVideoCache (com.danikula, not served by any registry): how much of a URL is on disk. */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
