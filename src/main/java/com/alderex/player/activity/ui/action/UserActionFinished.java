/*
 * Callback that receives both user ids and a user name when an action completes.
 */
package com.alderex.player.activity.ui.action;

public interface UserActionFinished {
    public void onActionFinish(int fromUserId, int toUserId, String userName);
}
