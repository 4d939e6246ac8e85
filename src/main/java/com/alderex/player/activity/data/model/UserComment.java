package com.alderex.player.activity.data.model;

/**
 * A comment together with the user who wrote it.
 */
public class UserComment {
    /**
     * Either part is null when the answer omits it.
     */
    private Comment comment;
    private User user;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
