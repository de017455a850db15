package com.danikula.videocache.file;

import java.io.File;

/** Replacement for AndroidVideoCache (com.danikula, not served by any registry): keeps every cached file. */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) {
    }
}
