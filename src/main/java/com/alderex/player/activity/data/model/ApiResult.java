package com.alderex.player.activity.data.model;

/**
 * Response envelope of the main API. Callers read data; status is read on an HTTP 401 reply, where
 * a value of 401 asks for a token refresh.
 */
public class ApiResult<T> {
    private int status;
    private String message;
    /**
     * data can be null even on HTTP success; VideoPublisher treats that as a failed upload.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
