package com.alderex.player.utils;

/**
 * Receives the answer of an HttpUtil request.
 */
public interface HttpCallBackListener {

    /** Called with the answer's text. */
    void onFinish(String response);

    /** Called when the request fails or the server answers with an error status. */
    void onError(Exception e);
}
