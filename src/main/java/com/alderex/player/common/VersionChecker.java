package com.alderex.player.common;

public interface VersionChecker {
    /**
     * Callback that delivers the result of a version check along with the movie details.
     */
    void versionCheckFinished(UpdateStatus upgradeResultStatus,
                                     String movieName, String movieUrl, int version, String fileMd5);
}
