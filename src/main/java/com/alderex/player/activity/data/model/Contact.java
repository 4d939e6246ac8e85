package com.alderex.player.activity.data.model;

/**
 * A phone contact. Is_user is 1 when the phone number belongs to a registered user.
 */
public class Contact {
    private String name;
    private String phone;
    /**
     * An int flag, not a boolean. It is 0 when not set, so an unset contact reads as not a
     * registered user.
     */
    private int is_user;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIs_user() {
        return is_user;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }
}
