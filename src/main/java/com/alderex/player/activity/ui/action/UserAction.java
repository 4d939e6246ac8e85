/*
 * Contract for a view-bound action on a target user: init with a root view, then set the ids and
 * the status.
 */
package com.alderex.player.activity.ui.action;

import android.view.View;

public interface UserAction {
    public void init(View rootView);

    public void setFromUserId(int userId);
    public void setToUserId(long userId);

    public void setStatus(int status);
}
