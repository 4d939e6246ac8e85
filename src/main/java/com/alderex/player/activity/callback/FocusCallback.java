package com.alderex.player.activity.callback;

/**
 * Tells a listener whether focus was gained or lost.
 */
public interface FocusCallback {
    void OnFocus(boolean value);
}
