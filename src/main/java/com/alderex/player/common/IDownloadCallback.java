package com.alderex.player.common;

/**
 * Callbacks for a download's lifecycle: before start, success with its path, failure, and progress
 * updates.
 */
public interface IDownloadCallback {
    void onPreExecute();

    void onSuccess(String filePath, Object tag);

    void onFailure(Object tag);

    void showProgress(EntityDownloadProgress entityDownloadProgress);
}
