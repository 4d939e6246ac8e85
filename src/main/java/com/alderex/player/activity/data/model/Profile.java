/*
 * Plain data holder pairing a class name with a school name as strings; it has no ids or checks,
 * and both fields are null until set.
 */
package com.alderex.player.activity.data.model;

/**
 * The class and school of a student.
 */
public class Profile {
    private String className;
    private String school;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
