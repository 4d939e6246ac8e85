package com.alderex.player.activity.data.model;

/**
 * Outcome of one speech recognition. Code 1 is success, otherwise an error code; result is the
 * recognised text and wav the file name of the saved recording.
 */
public class RecognizeResult {
    /**
     * Defaults to 0, which is not the success code 1, so a result whose code was never set counts
     * as a failure.
     */
    private int code;
    private String message;
    private String result;
    /**
     * Holds a file name only, so anything that opens the recording must supply its directory.
     */
    private String wav;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getWav() {
        return wav;
    }

    public void setWav(String wav) {
        this.wav = wav;
    }
}
