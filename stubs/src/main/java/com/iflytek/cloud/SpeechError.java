/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechError (the SDK is not served by any
 * registry).
 */
package com.iflytek.cloud;

/**
 * Why a listening session ended without a result.
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
