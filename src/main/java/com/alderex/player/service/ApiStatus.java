/*
 * Names the HTTP success status, 200, for comparing response codes.
 */
package com.alderex.player.service;

public class ApiStatus {
    public static final int STATUS_OK = 200;
}
