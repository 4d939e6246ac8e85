package com.alderex.player.activity.data.model;

/**
 * The student record of a user, with the school and class it belongs to.
 */
public class Student {
    /**
     * All three ids are ints and stay 0 when not set, so a missing school or class reads as id 0.
     */
    private int id;
    private int school_id;
    private int class_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }
}
