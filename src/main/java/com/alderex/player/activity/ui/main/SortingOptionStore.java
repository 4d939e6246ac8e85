/*
 * Saves the chosen sort option's int value in a private preferences file and reads it back.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class SortingOptionStore {
    private static final String PREF_NAME = "SortingOptionStore";
    private static final String SELECTED_OPTION = "selectedOption";

    private SharedPreferences pref;

    @Inject
    public SortingOptionStore(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setSelectedOption(SortType option) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SELECTED_OPTION, option.getValue());
        // apply() writes to disk in the background but updates memory at once, so an immediate
        // read sees the new value.
        editor.apply();
    }

    public int getSelectedOption() {
        // Returns 0 when nothing has been saved yet.
        return pref.getInt(SELECTED_OPTION, 0);
    }
}
