/*
 * Immutable pair of a message string and an int component code, both public and final; the
 * constructor takes the message first.
 */
package com.alderex.player.activity.ui;

public class UIEvent {

    public final int component;
    public final String message;

    public UIEvent(String message, int component) {
        this.component = component;
        this.message = message;
    }

}
