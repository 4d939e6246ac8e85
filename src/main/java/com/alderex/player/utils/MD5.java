package com.alderex.player.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of text (its UTF-8 bytes) as lower-case hex.
 */
public class MD5 {

    /**
     * The 32-character hex digest.
     */
    public static String getMessageDigest(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns the byte into a value from 0 to 255 and %02x pads it to two
            // digits, e.g. byte -1 gives "ff" and 15 gives "0f".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * The 16-character short form: the middle of the 32-character digest (characters 8 to 23).
     */
    public static String getMd5_16(String text) {
        try {
            // The end index is exclusive, so 8 to 24 gives 16 characters.
            return getMessageDigest(text).substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
