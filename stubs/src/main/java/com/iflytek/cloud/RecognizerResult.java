/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerResult (the SDK is not served by any
 * registry).
 */
package com.iflytek.cloud;

/**
 * One recognition result, as JSON text.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The result JSON; see SpeechRecognizer for its shape. */
    public String getResultString() {
        return resultString;
    }
}
