/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.SimpleExoPlayer (no registry
 * serves that API). A plain player: it fetches and decodes nothing, but keeps a playback state and
 * a position the way a player does.
 *
 * - Position: runs with SystemClock.uptimeMillis (the clock Handler messages use, which Robolectric
 *   drives) while the state is STATE_READY and playWhenReady is true, and stands still otherwise.
 *   prepare puts it at 0 and seekTo moves it.
 * - States: prepare goes to STATE_BUFFERING, then to STATE_READY in a message posted on the main
 *   Looper. When the position reaches the media's duration the state becomes STATE_ENDED, unless
 *   a repeat mode such as REPEAT_MODE_ALL is set, in which case the position starts again from 0. The
 *   duration is ExtractorMediaSource.getDurationMs (the Uri's "duration_ms" query parameter);
 *   media of unknown duration never ends. seekTo from STATE_ENDED goes back to STATE_READY.
 *   stop goes to STATE_IDLE; release stops and drops the listeners.
 * - Listeners: each change of playback state is told to every Player.EventListener through
 *   onPlayerStateChanged(playWhenReady, state), posted on the main Looper. A change of
 *   playWhenReady alone is not told, and no other callback is made.
 * - getVideoFormat is the prepared ExtractorMediaSource's size ("w" and "h" query parameters).
 * - Volume and seek parameters are accepted and change nothing.
 *
 * The position may be read from any thread.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player for one video, made by ExoPlayerFactory.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnded();
        }
    };

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    /** The position at anchorTimeMs; the position runs on from there while playing. */
    private long anchorPositionMs;
    private long anchorTimeMs;
    /** Counts prepare and stop calls, so that a READY posted for an older prepare is dropped. */
    private int preparation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized int getPlaybackState() {
        return playbackState;
    }

    /** The media source last given to prepare, or null. It is kept after stop. */
    public synchronized MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public synchronized void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        anchorPositionMs = 0;
        anchorTimeMs = now();
        final int thisPreparation = ++preparation;
        mainHandler.removeCallbacks(endCheck);
        changeState(STATE_BUFFERING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                becomeReady(thisPreparation);
            }
        });
    }

    @Override
    public void setSeekParameters(SeekParameters seekParameters) {
    }

    public void setVolume(float volume) {
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        settle();
        this.playWhenReady = playWhenReady;
        scheduleEndCheck();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void setRepeatMode(int repeatMode) {
        settle();
        this.repeatMode = repeatMode;
        scheduleEndCheck();
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        settle();
        anchorPositionMs = Math.max(0, positionMs);
        // ExoPlayer passes through STATE_BUFFERING after such a seek; here the state goes straight
        // to STATE_READY.
        if (playbackState == STATE_ENDED) {
            changeState(STATE_READY);
        }
        scheduleEndCheck();
    }

    @Override
    public synchronized long getCurrentPosition() {
        return positionAt(now());
    }

    /** The prepared media's video size, or null when nothing is prepared. */
    public synchronized Format getVideoFormat() {
        if (playbackState == STATE_IDLE || !(mediaSource instanceof ExtractorMediaSource)) {
            return null;
        }
        return ((ExtractorMediaSource) mediaSource).getVideoFormat();
    }

    @Override
    public synchronized void stop() {
        settle();
        preparation++;
        mainHandler.removeCallbacks(endCheck);
        changeState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    private synchronized void becomeReady(int forPreparation) {
        if (forPreparation != preparation || playbackState != STATE_BUFFERING) {
            return;
        }
        anchorTimeMs = now();
        changeState(STATE_READY);
        scheduleEndCheck();
    }

    private synchronized void checkEnded() {
        long duration = durationMs();
        if (!isRunning() || repeatMode != REPEAT_MODE_OFF || duration == ExtractorMediaSource.DURATION_UNKNOWN) {
            return;
        }
        long now = now();
        if (positionAt(now) < duration) {
            scheduleEndCheck();
            return;
        }
        anchorPositionMs = duration;
        anchorTimeMs = now;
        changeState(STATE_ENDED);
    }

    /** Posts an end check for the time the position reaches the duration, if it will. */
    private void scheduleEndCheck() {
        mainHandler.removeCallbacks(endCheck);
        long duration = durationMs();
        if (isRunning() && repeatMode == REPEAT_MODE_OFF && duration != ExtractorMediaSource.DURATION_UNKNOWN) {
            mainHandler.postAtTime(endCheck, anchorTimeMs + Math.max(0, duration - anchorPositionMs));
        }
    }

    /** Moves the anchor to now, before anything the position depends on changes. */
    private void settle() {
        long now = now();
        anchorPositionMs = positionAt(now);
        anchorTimeMs = now;
    }

    private long positionAt(long time) {
        long position = anchorPositionMs;
        if (isRunning()) {
            position += time - anchorTimeMs;
        }
        long duration = durationMs();
        if (duration != ExtractorMediaSource.DURATION_UNKNOWN) {
            if (repeatMode != REPEAT_MODE_OFF && duration > 0) {
                position %= duration;
            } else {
                position = Math.min(position, duration);
            }
        }
        return position;
    }

    private boolean isRunning() {
        return playbackState == STATE_READY && playWhenReady;
    }

    private long durationMs() {
        return mediaSource instanceof ExtractorMediaSource
                ? ((ExtractorMediaSource) mediaSource).getDurationMs()
                : ExtractorMediaSource.DURATION_UNKNOWN;
    }

    /** Sets the state and, if it changed, posts the change to the listeners. */
    private void changeState(final int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        final boolean playWhenReadyNow = playWhenReady;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReadyNow, state);
                }
            }
        });
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }
}
