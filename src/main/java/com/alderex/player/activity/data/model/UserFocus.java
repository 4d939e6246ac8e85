/*
 * Body for one user following another: the follower's id, the followed user's id, a status, an
 * is_focus flag and a creation time string.
 */
package com.alderex.player.activity.data.model;

public class UserFocus {
    private int user_id;
    private long focus_user_id;
    /**
     * status and is_focus start at 1, so either constructor yields 1 for both unless a setter
     * changes them.
     */
    private int status = 1;
    private int is_focus = 1;
    private String created_at;

    public UserFocus() {

    }

    /**
     * UserFollowAction builds its request with this constructor and later reads status from the
     * reply: 0 shows the follow icon and any other value hides it.
     */
    public UserFocus(int fromUserId, long toUserId) {
        this.user_id = fromUserId;
        this.focus_user_id = toUserId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getFocus_user_id() {
        return focus_user_id;
    }

    public void setFocus_user_id(long focus_user_id) {
        this.focus_user_id = focus_user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
