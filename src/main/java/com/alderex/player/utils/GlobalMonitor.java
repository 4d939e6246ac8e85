/*
 * Logs each FileDownloader request and task event at debug level and keeps no state of its own.
 */
package com.alderex.player.utils;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;

/**
 * The app-wide FileDownloader monitor: logs each download's start and end.
 */
public class GlobalMonitor implements FileDownloadMonitor.IMonitor {
    private static final String TAG = "GlobalMonitor";
    /**
     * Created eagerly; getImpl returns this same instance on every call.
     */
    private static final GlobalMonitor INSTANCE = new GlobalMonitor();

    public static GlobalMonitor getImpl() {
        return INSTANCE;
    }

    @Override
    public void onRequestStart(int count, boolean serial, FileDownloadListener lis) {
        // Logs the batch size and whether its tasks run one after another.
        Log.d(TAG, String.format("request start: %d task(s), serial %b", count, serial));
    }

    @Override
    public void onRequestStart(BaseDownloadTask task) {
        Log.d(TAG, "request start: " + task.getUrl());
    }

    @Override
    public void onTaskBegin(BaseDownloadTask task) {
        Log.d(TAG, "task begin: " + task.getUrl());
    }

    @Override
    public void onTaskStarted(BaseDownloadTask task) {
        Log.d(TAG, "task started: " + task.getUrl());
    }

    @Override
    public void onTaskOver(BaseDownloadTask task) {
        // The status is logged as the raw value from the task.
        Log.d(TAG, "task over: " + task.getUrl() + ", status " + task.getStatus());
    }
}
