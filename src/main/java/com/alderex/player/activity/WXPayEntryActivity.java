/*
 * An activity that only shows its layout; it has no logic of its own.
 */
package com.alderex.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alderex.player.R;

public class WXPayEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_pay_entry);
    }
}
