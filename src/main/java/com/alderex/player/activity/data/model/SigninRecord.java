/*
 * Plain data holder for one sign-in, built either empty and filled through the setters or whole
 * through the four-argument constructor.
 */
package com.alderex.player.activity.data.model;

/**
 * A sign-in of a user and student on a device. Signin_at is formatted "yyyy/MM/dd HH:mm:ss".
 */
public class SigninRecord {
    private int user_id;
    private int student_id;
    private String device_id;
    private String signin_at;

    public SigninRecord() {

    }

    /**
     * The camelCase arguments are stored in the underscored fields in the same order. signinAt is
     * kept as given with no parsing or format check, so a wrongly formatted string is stored as
     * is.
     */
    public SigninRecord(int userId, int studentId, String deviceId, String signinAt) {
        this.user_id = userId;
        this.student_id = studentId;
        this.device_id = deviceId;
        this.signin_at = signinAt;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSignin_at() {
        return signin_at;
    }

    public void setSignin_at(String signin_at) {
        this.signin_at = signin_at;
    }
}
