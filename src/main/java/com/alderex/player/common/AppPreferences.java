package com.alderex.player.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alderex.player.R;

/**
 * Reads the stored login from the preference file the log-in screens write.
 */
public class AppPreferences {
    public static String getUserName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Returns "" when no login has been stored.
        return pref.getString(context.getString(R.string.key_username), "");
    }
}
