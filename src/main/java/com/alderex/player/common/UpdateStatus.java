/*
 * Outcomes of an update check, passed to VersionChecker.versionCheckFinished.
 */
package com.alderex.player.common;

public enum UpdateStatus {
    STATUS_SUCCESS,
    STATUS_APK_ERROR,
    STATUS_NOT_UPDATE,
    STATUS_DATA_ERROR,
    STATUS_NETWORK_ERROR;
}
