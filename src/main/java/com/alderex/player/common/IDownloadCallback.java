package com.alderex.player.common;

/**
 * Callbacks for a download's lifecycle: before start, success with a key, failure, and progress
 * updates.
 */
public interface IDownloadCallback {
    void onPreExecute();

    void onSuccess(String key, Object data);

    void onFailure(Object data);

    void showProgress(EntityDownloadProgress entityDownloadProgress);
}
