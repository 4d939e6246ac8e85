/*
 * Returns a new UserFollowAction for "follow" in any letter case and null for anything else; the
 * string must not be null.
 */
package com.alderex.player.activity.ui.action;

public class UserActionFactory {
    public static UserAction getUserAction(String userActionStr) {
        if (userActionStr.compareToIgnoreCase("follow") == 0) {
            return new UserFollowAction();
        }

        return null;
    }
}
