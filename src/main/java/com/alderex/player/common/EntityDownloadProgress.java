/*
 * A plain mutable holder for three download counters; each setter stores its argument as given,
 * and nothing here derives the percent from the two sizes, so whoever fills it must keep them in
 * step.
 */
package com.alderex.player.common;

/**
 * A download's progress: percent done, bytes downloaded and the file's full size.
 */
public class EntityDownloadProgress {
    private int progress;
    private long downloadedSize;
    private long fileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
