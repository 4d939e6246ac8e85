/*
 * Integer codes that RecognizeResult.getCode() is compared against.
 */
package com.alderex.player.common;

public enum RecognizeResultCode {
    SUCCESS(1),
    NO_SOUND(10118);

    private  int val;

    RecognizeResultCode(int val)
    {
        this.val=val;
    }

    public int getValue()
    {
        return val;
    }
}
