/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerListener (the SDK is not served by any
 * registry).
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Hears one listening session of a SpeechRecognizer, on the main thread.
 */
public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** isLast is true for the session's final result. */
    void onResult(RecognizerResult results, boolean isLast);

    /** The session ended without a result. */
    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
