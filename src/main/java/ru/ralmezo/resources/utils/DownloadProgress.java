/*
 * Holds one download's source URL, local file and byte counts, and reports progress as a whole
 * percentage.
 */
package ru.ralmezo.resources.utils;

import java.io.File;

/**
 * Download progress information
 */
public class DownloadProgress {
    /** File original url */
    private String fileUrl;

    /** File object on device */
    private File file;

    /** File download progress */
    private long progress;

    /** File size */
    private long totalFileSize;

    public DownloadProgress(String url, File file, long progress, long totalFileSize) {
        this.fileUrl = url;
        this.file = file;
        this.progress = progress;
        this.totalFileSize = totalFileSize;
    }

    /**
     * Takes the URL and file from the given object and the new counts from the arguments; a null
     * child throws NullPointerException.
     */
    public DownloadProgress(int progress, int totalFileSize, DownloadProgress child) {
        this.fileUrl = child.fileUrl;
        this.file = child.file;
        this.progress = progress;
        this.totalFileSize = totalFileSize;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getProgress() {
        // Multiplies before dividing to keep integer precision: 512 of 2048 bytes gives 25, and a
        // total of zero throws ArithmeticException.
        return (int) (progress * 100 / totalFileSize);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public File getFile() {
        return file;
    }
}
