package com.alderex.player.activity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.Sex;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.controller.UserManager;

/**
 * Asks for the user's sex with a male and a female button; a tap sets sex and closes the dialog.
 * sex starts as the current user's sex, so closing without a choice keeps it.
 */
public class SexSelectDialog extends Dialog {

    public Sex sex;

    public SexSelectDialog(Context context) {
        super(context);
        User user = UserManager.Instance().getUser();
        sex = Sex.UNKNOWN;
        // Picks the Sex whose value matches the user's. With no user or no match, sex stays
        // UNKNOWN.
        for (Sex value : Sex.values()) {
            if (user != null && user.getSex() == value.value) {
                sex = value;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_sex);
        findViewById(R.id.button_male).setOnClickListener(view -> select(Sex.MALE));
        findViewById(R.id.button_female).setOnClickListener(view -> select(Sex.FEMALE));
    }

    /**
     * Both buttons end here, so a tap always closes the dialog. Read sex after the dialog is
     * dismissed to get the choice.
     */
    private void select(Sex selected) {
        sex = selected;
        dismiss();
    }
}
