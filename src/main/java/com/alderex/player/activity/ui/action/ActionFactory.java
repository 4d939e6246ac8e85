/*
 * Abstract factory whose package-private method maps a string to a UserAction.
 */
package com.alderex.player.activity.ui.action;

public abstract class ActionFactory {
    abstract UserAction getUserAction(String userActionStr);
}
