/*
 * A plain activity that only inflates the activity_assign_video layout, with no toolbar, theme or
 * click handling of its own.
 */
package com.alderex.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alderex.player.R;

public class AssignVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_video);
    }
}
