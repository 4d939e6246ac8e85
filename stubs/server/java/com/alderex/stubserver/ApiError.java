/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

/**
 * A failed call: the server answers HTTP {@code status} with the envelope
 * {"status": status, "message": message, "data": null}.
 */
public class ApiError extends RuntimeException {

    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
