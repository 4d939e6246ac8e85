/*
 * Receives the outcome of a speech recognition as a status code and message text.
 */
package com.alderex.player.activity.common;

public interface RecognizeCallback {
    void show(int code, String message);
}
