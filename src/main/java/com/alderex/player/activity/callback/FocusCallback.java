package com.alderex.player.activity.callback;

/**
 * Tells a listener whether the user is followed (focused on) or not.
 */
public interface FocusCallback {
    void OnFocus(boolean focused);
}
