package com.alderex.player.common;

public interface VersionChecker {
    /**
     * Callback that delivers the result of a version check along with the latest release's details.
     */
    void versionCheckFinished(UpdateStatus upgradeResultStatus,
                                     String version, String url, int versionCode, String description);
}
