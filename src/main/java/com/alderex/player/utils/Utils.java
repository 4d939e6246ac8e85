package com.alderex.player.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers for screens that have a context at hand.
 */
public class Utils {

    /** Shows a short toast. */
    public static void Toast(Context context, String text) {
        // makeText needs a thread with a Looper, so call this on the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
