package com.danikula.videocache.file;

/** Replacement for AndroidVideoCache (com.danikula, not served by any registry): the cache file name of a URL. */
public interface FileNameGenerator {
    String generate(String url);
}
