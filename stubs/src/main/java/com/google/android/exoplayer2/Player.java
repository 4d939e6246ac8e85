/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.Player (no registry serves that
 * API). Only the constants, listener methods and player methods the app uses are here.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A player whose position runs while it is ready and told to play.
 */
public interface Player {

    /** Nothing is prepared, or the player was stopped. */
    int STATE_IDLE = 1;
    /** Prepared, but not yet able to play. */
    int STATE_BUFFERING = 2;
    /** Able to play from the current position. */
    int STATE_READY = 3;
    /** The position reached the end of the media. */
    int STATE_ENDED = 4;

    /** Plays the media once. */
    int REPEAT_MODE_OFF = 0;
    /** Starts the media again from 0 each time it reaches its end. */
    int REPEAT_MODE_ALL = 2;

    /**
     * Receives the player's events on the main thread. Every method does nothing unless
     * overridden.
     */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    /** One of the STATE_ constants. */
    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    /** One of the REPEAT_MODE_ constants. */
    void setRepeatMode(int repeatMode);

    /** Moves the position to the given time in milliseconds. */
    void seekTo(long positionMs);

    /** The position in milliseconds. */
    long getCurrentPosition();

    /** Stops playback and goes to STATE_IDLE; the media must be prepared again to play. */
    void stop();

    /** Stops the player for good; listeners hear nothing more. */
    void release();
}
