/*
 * Smallest playback contract: start and stop a video.
 */
package com.alderex.player.common;

public interface VideoPlayer {
    void play();
    void stop();
}
