package com.alderex.player.common;

import com.alderex.player.application.ClientApplication;

import java.io.File;

/**
 * Locations the app writes to.
 */
public class Config {

    /**
     * The folder that holds the recognizer's wav recordings, without a trailing slash.
     */
    public static String getRecognizeResultWavPath() {
        // Lies under the app's private files folder. The folder itself is not created here.
        return new File(ClientApplication.getInstance().getFilesDir(), "recognize").getPath();
    }
}
