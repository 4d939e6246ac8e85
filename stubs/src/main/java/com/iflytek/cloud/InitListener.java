/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (the SDK is not served by any
 * registry).
 */
package com.iflytek.cloud;

/**
 * Hears the result of creating a recognizer.
 */
public interface InitListener {

    /** code is 0 on success, else an error code. */
    void onInit(int code);
}
