/*
 * Contract for a view whose video playback can be started, paused and stopped.
 */
package com.alderex.player.activity.ui.view;

public interface VideoPlayerView {
    void play();
    void pause();
    void stop();
}
