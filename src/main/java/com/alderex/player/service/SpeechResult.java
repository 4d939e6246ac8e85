/*
 * Callback that receives a RecognizeResult when recognition finishes or fails.
 */
package com.alderex.player.service;

import com.alderex.player.activity.data.model.RecognizeResult;

public interface SpeechResult {
    public void onRecognizeFinished(RecognizeResult result);
}
