package com.alderex.player.model;

/**
 * Sign-up form sent as JSON: the chosen username, the phone number, the activation code and the
 * password.
 */
public class SignupInfo {
    /**
     * No getters; the fields reach the server only through JSON serialisation by their names.
     */
    private String username;
    private String phone;
    private String code;
    private String password;

    public SignupInfo(String username, String phone, String code, String password) {
        this.username = username;
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
}
