package com.danikula.videocache.file;

import java.io.File;

/** Replacement for AndroidVideoCache (com.danikula, not served by any registry): told of every file that completes, it may trim the cache. */
public interface DiskUsage {
    void touch(File file);
}
